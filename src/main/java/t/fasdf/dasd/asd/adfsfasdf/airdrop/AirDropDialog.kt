/*
 * Shows the airdrop gift pack as a centred dialog that back press and outside taps cannot close.
 * An AirDropPresenter, obtained through getPresenter, holds the scene, scene id, activities and
 * selected level; setScene feeds it, and showData receives an AirDropListP to render. When
 * progress_bar is exactly 100 the dialog swaps the progress bar for a recipient list backed by
 * AirDropUserAdapter. Otherwise it sizes the progress bar and binds each reward to a fixed slot.
 * Level buttons call selectLevel, which updates the presenter and resets the reward slots'
 * visibility before highlighting the chosen level.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdrop

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ansen.shape.AnsenTextView
import com.app.helper.NetworkChecker
import com.app.helper.ObjectUtils
import com.app.helper.ViewUtils
import com.app.dialog.LayoutDialog
import com.app.model.protocol.AirDropListP
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.presenter.BasePresenter
import com.app.presenter.ImageLoader
import com.app.svga.SVGAImageView
import com.app.util.DisplayHelper

/**
 * 空投大礼包
 */
class AirDropDialog(context: Context) : LayoutDialog(context, R.style.bottom_dialog, android.view.Gravity.CENTER, -1, -1), AirDropView2 {
    /**
     * Created in getPresenter. setupContentView, setScene, show and selectLevel read it directly,
     * so each needs it assigned first or the lateinit access throws.
     */
    private lateinit var presenter: AirDropPresenter
    private val imageLoader = ImageLoader(R.mipmap.icon_default_gift_airdrop)

    private lateinit var levelO1: TextView
    private lateinit var levelO2: TextView
    private lateinit var levelO3: TextView

    private var userList: RecyclerView? = null
    private var userAdapter: AirDropUserAdapter? = null
    /**
     * Filled from each showData response and read by the help button; readable from outside but
     * written only here.
     */
    var ruleUrl: String? = null
        private set

    var sendGiftListener: SendGiftListener? = null

    init {
        // Within this class the dialog closes only from the root_container click or the send-gift
        // button.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_air_drop
    }

    override fun setupContentView() {
        super.setupContentView()
        levelO1 = findViewById(R.id.iv_level_01)
        levelO2 = findViewById(R.id.iv_level_02)
        levelO3 = findViewById(R.id.iv_level_03)
        userList = findViewById(R.id.rv_users)
        userList?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        // The adapter is given the presenter rather than a list, and showData only calls
        // notifyDataSetChanged, so the rows come from whatever the presenter holds.
        userAdapter = AirDropUserAdapter(presenter)
        userList?.adapter = userAdapter
    }

    override fun onInit() {
        super.onInit()
        setViewClick(levelO1, clickListener)
        setViewClick(levelO2, clickListener)
        setViewClick(levelO3, clickListener)
        setViewClick(findViewById(R.id.root_container), clickListener)
        // iv_bg is registered but has no branch in clickListener, so its clicks do nothing.
        setViewClick(findViewById(R.id.iv_bg), clickListener)
        setViewClick(findViewById(R.id.iv_help), clickListener)
        setViewClick(findViewById(R.id.tv_send_gift), clickListener)
    }

    override fun getPresenter(): BasePresenter {
        // A new presenter replaces the current one when none exists yet or when
        // NetworkChecker.isValid returns true for it.
        if (!(::presenter.isInitialized) || NetworkChecker.isValid(presenter)) {
            presenter = AirDropPresenter(this)
        }
        return presenter
    }

    /**
     * The presenter must already exist; these values are stored on it rather than in the dialog.
     */
    public fun setScene(scene: String, sceneId: String, airDropActivities: AirDropActivities) {
        presenter.setScene(scene)
        presenter.setSceneId(sceneId)
        presenter.setActivities(airDropActivities)
    }

    override fun show() {
        super.show()
        // Re-applies the presenter's current level each time the dialog is shown.
        selectLevel(presenter.currentState.level)
    }

    override fun showData(obj: AirDropListP) {
        ruleUrl = obj.rule_url
        // Only exactly 100 counts as finished; any other value, including one above 100, takes the
        // progress branch.
        if (obj.progress_bar == 100) {
            // Boom了
            ViewUtils.hide(findViewById(R.id.rl_pb_schedule))
            ViewUtils.show(findViewById(R.id.cl_uses_container))

            val users = obj.users
            if (users.isNullOrEmpty()) {
                // 数据为空
                ViewUtils.show(findViewById(R.id.tv_user_empty))
            } else {
                ViewUtils.hide(findViewById(R.id.tv_user_empty))
            }
            userAdapter?.notifyDataSetChanged()
        } else {
            ViewUtils.show(findViewById(R.id.rl_pb_schedule))
            // Width is progress_bar × 3.4 dp truncated to Int, e.g. 50 gives 170 dp and 99 gives
            // 336 dp. When the pixel result is null or zero, e.g. progress_bar 0, a 1 dp sliver is
            // used instead.
            ViewUtils.setViewWidth(findViewById(R.id.iv_pb),
                if (ObjectUtils.isNullOrZero(DisplayHelper.dp2px((obj.progress_bar * 3.4).toInt()))) DisplayHelper.dp2px(1) else DisplayHelper.dp2px((obj.progress_bar * 3.4).toInt())
            )

            //显示礼包
            var giftIndex = 0
            // Rewards map to slots by position: index 0 is the big gift and 1 to 3 are small
            // slots. Every later index reuses the fourth small slot, so the last such reward is
            // the one left shown.
            obj.rewards.forEach {
                bindReward(giftIndex, it)
                giftIndex += 1
            }
            ViewUtils.hide(findViewById(R.id.cl_uses_container))

        }
    }

    /**
     * Views hidden here reappear only when bindReward binds a reward into that slot. A level
     * outside 1..3 leaves all three buttons unhighlighted.
     */
    private fun selectLevel(level: Int) {
        presenter.selectLevel(level)
        levelO1.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        levelO2.setBackgroundResource(R.mipmap.icon_airdrop_unboom)
        levelO3.setBackgroundResource(R.mipmap.icon_airdrop_unboom)

        setViewVisibilityById(R.id.tv_iv_small_gift_01_tip, View.INVISIBLE)
        setViewVisibilityById(R.id.tv_iv_small_gift_02_tip, View.INVISIBLE)
        setViewVisibilityById(R.id.tv_iv_small_gift_03_tip, View.INVISIBLE)
        setViewVisibilityById(R.id.tv_iv_small_gift_04_tip, View.INVISIBLE)

        setViewVisibilityById(R.id.tv_iv_small_gift_01_title, View.INVISIBLE)
        setViewVisibilityById(R.id.tv_iv_small_gift_02_title, View.INVISIBLE)
        setViewVisibilityById(R.id.tv_iv_small_gift_03_title, View.INVISIBLE)
        setViewVisibilityById(R.id.tv_iv_small_gift_04_title, View.INVISIBLE)

        setViewVisibilityById(R.id.iv_small_gift_03, View.INVISIBLE)
        setViewVisibilityById(R.id.iv_small_gift_04, View.INVISIBLE)

        when (level) {
            1 -> {
                levelO1.setBackgroundResource(R.mipmap.icon_airdrop_boom)
            }
            2 -> {
                levelO2.setBackgroundResource(R.mipmap.icon_airdrop_boom)
            }
            3 -> {
                levelO3.setBackgroundResource(R.mipmap.icon_airdrop_boom)
            }
        }
    }

    /**
     * 绑定礼包
     */
    private fun bindReward(giftIndex: Int, gift: AirDrop) {
        // Each id is assigned in every branch, so the !! calls below always see a value.
        var imageView: Int?
        var titleView: Int?
        var tipView: Int?
        when (giftIndex) {
            0 -> {
                imageView = R.id.iv_big_gift
                titleView = R.id.tv_iv_big_gift_title
                tipView = R.id.tv_iv_big_gift_tip
            }
            1 -> {
                imageView = R.id.iv_small_gift_01
                titleView = R.id.tv_iv_small_gift_01_title
                tipView = R.id.tv_iv_small_gift_01_tip
            }
            2 -> {
                imageView = R.id.iv_small_gift_02
                titleView = R.id.tv_iv_small_gift_02_title
                tipView = R.id.tv_iv_small_gift_02_tip
            }
            3 -> {
                imageView = R.id.iv_small_gift_03
                titleView = R.id.tv_iv_small_gift_03_title
                tipView = R.id.tv_iv_small_gift_03_tip
            }
            else -> {
                imageView = R.id.iv_small_gift_04
                titleView = R.id.tv_iv_small_gift_04_title
                tipView = R.id.tv_iv_small_gift_04_tip
                setViewVisibilityById(R.id.iv_small_gift_04, View.VISIBLE)
            }
        }

        bindRewardImage(findViewById(imageView!!), gift)
        bindRewardName(findViewById(titleView!!), gift)
        bindRewardTip(findViewById(tipView!!), gift)
    }

    private fun bindRewardImage(view: SVGAImageView, gift: AirDrop) {
        ViewUtils.show(view)
        // An empty image_url leaves the view shown but loads nothing into it.
        if (!TextUtils.isEmpty(gift.image_url)) {
            // The .svga check ignores case and matches anywhere in the URL, so such URLs play
            // through the SVGA view and all others go through imageLoader.
            if (gift.image_url.toLowerCase().contains(".svga")) {
                view.loadSvga(gift.image_url)
            } else {
                imageLoader.load(gift.image_url, view)
            }
        }
    }

    private fun bindRewardName(view: TextView, gift: AirDrop) {
        ViewUtils.show(view)
        view.text = if (gift.name.isNullOrEmpty()) "" else gift.name
    }

    private fun bindRewardTip(view: AnsenTextView, gift: AirDrop) {
        // The tip is hidden only when both bgcolor and reward_text are empty; without a bgcolor it
        // keeps the layout's colour.
        if (gift.bgcolor.isNullOrEmpty() && gift.reward_text.isNullOrEmpty()) {
            ViewUtils.hide(view)
        } else {
            ViewUtils.show(view)
            // Color.parseColor throws IllegalArgumentException for an unparseable bgcolor.
            if (!gift.bgcolor.isNullOrEmpty()) view.setSolidColor(Color.parseColor(gift.bgcolor))
            view.text = gift.reward_text
            view.nW0()
        }
    }


    private val clickListener = View.OnClickListener {
        val id = it.id
        when (id) {
            R.id.root_container -> {
                dismiss()
            }
            R.id.iv_level_01 -> {
                selectLevel(1)
            }

            R.id.iv_level_02 -> {
                selectLevel(2)
            }

            R.id.iv_level_03 -> {
                selectLevel(3)
            }

            R.id.iv_help -> {
                // The rule page opens only for a non-blank URL that isn't the literal text null in
                // any case, so values like " NULL " or "   " are ignored.
                if (!ruleUrl.isNullOrEmpty() && !ruleUrl?.trim().equals("null", ignoreCase = true) && ruleUrl?.trim()?.isNotEmpty() == true) {
                    presenter.openRule(ruleUrl)
                }
            }

            R.id.tv_send_gift -> {
                // dismiss runs before the listener, so the callback fires with the dialog already
                // closing.
                dismiss()
                sendGiftListener?.onSendGift()
            }
        }
    }

    interface SendGiftListener {
        fun onSendGift()
    }

}
