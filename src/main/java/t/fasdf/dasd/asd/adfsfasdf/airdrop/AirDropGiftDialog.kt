/*
 * Shows a single airdrop reward in a centred dialog that back press, an outside tap or the close
 * button dismisses. The caller must pass the reward through setAirDrop before show, which then
 * fills the image, title and tip from it. Nothing is refreshed after that.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.ansen.shape.AnsenTextView
import com.app.helper.ViewUtils
import com.app.dialog.LayoutDialog
import com.app.model.protocol.AirDropListP
import com.app.model.protocol.bean.AirDrop
import com.app.presenter.ImageLoader
import com.app.svga.SVGAImageView

class AirDropGiftDialog(context: Context) : LayoutDialog(context, R.style.base_dialog, android.view.Gravity.CENTER, -1, -1), AirDropView2 {
    private val imageLoader = ImageLoader(R.mipmap.icon_gift_default)
    /**
     * Must be set via setAirDrop before show; reading it uninitialised throws.
     */
    private lateinit var airDrop: AirDrop

    init {
        setCancelable(true)
        setCanceledOnTouchOutside(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop_gift
    }

    override fun setupContentView() {
        super.setupContentView()
    }

    override fun onInit() {
        super.onInit()
        setViewClick(findViewById<View?>(R.id.iv_close), closeListener)
    }

    public fun setAirDrop(airDrop: AirDrop) {
        this.airDrop = airDrop
    }

    override fun show() {
        super.show()
        val imageView: SVGAImageView = findViewById(R.id.iv_gift)
        // A URL containing .svga in any case plays through the SVGA view and other URLs go through
        // imageLoader. An empty URL loads nothing.
        if (!TextUtils.isEmpty(airDrop.image_url)) {
            if (airDrop.image_url.toLowerCase().contains(".svga")) {
                imageView.loadSvga(airDrop.image_url)
            } else {
                imageLoader.load(airDrop.image_url, imageView)
            }
        }
        val textView: TextView = findViewById(R.id.tv_title)
        textView.text = airDrop.name
        val tipView = findViewById<AnsenTextView>(R.id.tv_tip)
        // The tip is hidden only when both fields are empty; the background colour is applied
        // only when bgcolor is not empty.
        if (airDrop.bgcolor.isNullOrEmpty() && airDrop.reward_text.isNullOrEmpty()) {
            ViewUtils.hide(tipView)
        } else {
            ViewUtils.show(tipView)
            // An unparseable bgcolor makes Color.parseColor throw IllegalArgumentException.
            if (!airDrop.bgcolor.isNullOrEmpty()) tipView.setSolidColor(Color.parseColor(airDrop.bgcolor))
            tipView.text = airDrop.reward_text
        }
    }

    private val closeListener: View.OnClickListener =
        View.OnClickListener { view ->
            when (view.id) {
                R.id.iv_close -> {
                    dismiss()
                }
            }
        }

    override fun showData(obj: AirDropListP) {
        // The dialog's content comes from setAirDrop, not from this list; the call only defers to
        // the AirDropView2 default.
        super.showData(obj)
    }
}
