/*
 * Shows an airdrop progress widget for a room or family scene. updateActivities saves per-user
 * whether the scene supports airdrop, then on the main executor shows or hides the container, sets
 * the progress bar and level icon, and at 100% either starts a countdown on the receive button or
 * shows a big SVGA overlay. receive() is the tap path: it hands ready activities to the Callback
 * or opens AirDropDialog. The countingDown flag and the single countDownTimer keep one countdown
 * at a time, and clearCountDown resets both. Scene, scene id and activities must be set for
 * receive and the dialog to act.
 */
package t.fasdf.dasd.asd.adfsfasdf.airdropview

import android.content.Context
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.app.helper.NetworkChecker
import com.app.helper.ViewHelper
import com.app.controller.AppServiceFacade
import com.app.executor.ThreadPoolManager
import com.app.model.CustomerCallback
import com.app.model.RuntimeData
import com.app.model.protocol.bean.AirDrop
import com.app.model.protocol.bean.AirDropActivities
import com.app.presenter.ImageLoader
import com.app.svga.SVGAImageView
import com.app.svga.SvgaPlayCallback
import com.app.util.MLog
import com.app.util.SPManager
import com.app.util.Util
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropDialog
import t.fasdf.dasd.asd.adfsfasdf.airdrop.AirDropGiftDialog
import t.fasdf.dasd.asd.adfsfasdf.airdrop.R

class AirDropView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Carries the view's outgoing events: the dialog's send-gift confirmation, a tap on a ready
     * airdrop, and the end of a countdown or a draw result.
     */
    interface Callback {
        fun onDialogConfirmed()
        fun onReceiveActivities(activities: AirDropActivities)
        fun onCountdownFinished()
    }
    /**
     * Set only through setActivities, not by updateActivities; receive and showAirdropDialog read
     * this copy.
     */
    private var activities: AirDropActivities? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Only "room" and "family" map to a preference key, and any other value makes the view report
     * no support.
     */
    private var scene: String? = ""
    private var sceneId: String? = ""
    private var giftDialog: AirDropGiftDialog? = null
    private var dialog: AirDropDialog? = null
    private var callback: Callback? = null
    private val imageLoader: ImageLoader = ImageLoader()
    /**
     * True while a timer runs. applyActivity and setCanReceiveAirdrop return early when it is set,
     * so a repeated update does not restart the countdown.
     */
    private var countingDown = false
    private val rootView: View
    private val receiveButton: TextView
    private val container: View
    /**
     * Overlay added to the current activity's content view, not to this layout. It is detached
     * when playback finishes, when loading fails, or on release.
     */
    private var svgaView: SVGAImageView? = null
    init {
        // Inflating with attachToRoot true returns this LinearLayout itself, so rootView is this
        // view and the findViewById calls search the inflated children.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_airdrop_view, this, true)
        receiveButton = findViewById(R.id.tv_airdrop_get)
        container = findViewById(R.id.ll_airdrop_container)
    }


    fun getView() : View{
        return rootView
    }

    /**
     * Reads the per-user flag last written by saveSupport for the current scene. For example,
     * "family" reads is_support_airdrop_family, while null, blank, "null" or any other scene gives
     * false.
     */
    fun isSupportAirdrop(): Boolean {
        MLog.d("zmarlow","scene == $scene")
        val currentScene = scene
        // Null, blank and the literal "null" all count as no scene
        if( currentScene != null && !currentScene.trim().equals("null",true) && currentScene.trim().length>0 ){
            if(scene.equals("room")){
                return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_live",false)
            }else if(scene.equals("family")){
                return SPManager.getInstance().getUserIdBoolean("is_support_airdrop_family",false)
            }
        }
        return false
    }

    /**
     * Uses the same key choice as isSupportAirdrop. For an unknown scene nothing is written, so
     * isSupportAirdrop still returns false.
     */
    private fun saveSupport(isSupport: Boolean){
        MLog.d("zmarlow","isSupport == $isSupport")

        val currentScene = scene
        if(currentScene != null && !currentScene.trim().equals("null",true) && currentScene.trim().length>0 ){
            if(scene.equals("room")){
                SPManager.getInstance().putUserIdBoolean("is_support_airdrop_live",isSupport)
            }else if(scene.equals("family")){
                SPManager.getInstance().putUserIdBoolean("is_support_airdrop_family",isSupport)
            }
        }
    }

    fun setCallback(callback: Callback){
        this.callback = callback
    }

    /**
     * Does nothing while activities is null. Full progress with a positive timeout passes the
     * activities to the callback; full progress with no time left, or any lower progress, opens
     * the dialog.
     */
    fun receive(){
        if(activities != null) {
            if(activities?.progress_bar == 100){
                if(activities?.timeout!! > 0){
                    callback?.onReceiveActivities(activities!!)
                }else{
                    showAirdropDialog()
                }
            }else{
                showAirdropDialog()
            }
        }
    }

    /**
     * Shows a visible countdown on the selected button. When it ends, the button hides, the flag
     * clears and onCountdownFinished fires. A timeout of zero or less goes straight to the ready
     * state with the button hidden.
     */
    private fun applyActivity(activities: AirDropActivities) {
        if(countingDown) return
        clearCountDown()
        if(activities.timeout > 0) {
            countingDown = true
            receiveButton.isSelected = true
            ViewHelper.visible(receiveButton)
            // The timeout is counted in seconds; multiplying by 1000L gives Long milliseconds,
            // with ticks one second apart.
            countDownTimer = object : CountDownTimer(activities.timeout * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    // Integer division truncates, so 61999 ms remaining shows 61 seconds,
                    // formatted as 01:01.
                    receiveButton.text = formatCountdown(millisUntilFinished / 1000)
                }

                override fun onFinish() {
                    ViewHelper.invisible(receiveButton)
                    countingDown = false
                    callback?.onCountdownFinished()
                }
            }
            countDownTimer?.start()
        } else {
            setCanReceiveAirdrop(activities)
            ViewHelper.invisible(receiveButton)
        }
    }

    /**
     * Picks the format by size: 45 gives 00:45, 125 gives 02:05, 3725 gives 01:02:05, and 90061
     * gives day 01, then the literal day marker, then 01:01:01.
     */
    fun formatCountdown(secondTime: Long): String {
        return when {
            secondTime < 60 -> "${twoDigits(0)}:${twoDigits(secondTime)}"
            secondTime < 3600 -> {
                val minute = secondTime / 60
                val second = secondTime % 60
                "${twoDigits(minute)}:${twoDigits(second)}"
            }

            secondTime < 86400 -> {
                val minute = secondTime / 60
                val hour = minute / 60
                val minute2 = minute % 60
                val second = secondTime % 60
                "${twoDigits(hour)}:${twoDigits(minute2)}:${twoDigits(second)}"
            }

            secondTime >= 86400 -> {
                val minute = secondTime / 60
                val hours = minute / 60
                val day = hours / 24
                val hour = hours % 24
                val minute2 = minute % 60
                val second = secondTime % 60
                "${twoDigits(day)}天${twoDigits(hour)}:${twoDigits(minute2)}:${twoDigits(second)}"
            }

            else -> "--"
        }
    }

    /**
     * Pads only one-character values: 7 becomes 07 and 123 stays 123, while -5 already has two
     * characters and stays -5.
     */
    fun twoDigits(value: Long): String {
        return if(value.toString().length<2) "0$value" else value.toString()
    }

    /**
     * Always sets the unselected ready look and the fixed label, even when it then returns early.
     * Unless a countdown is running, it starts a silent timer with no tick updates, whose end only
     * fires onCountdownFinished.
     */
    private fun setCanReceiveAirdrop(activities: AirDropActivities) {
        receiveButton.isSelected = false
        receiveButton.text = "立即领取"
        if(countingDown) return
        countingDown = false
        clearCountDown()
        if(activities.timeout > 0) {
            countingDown = true
            countDownTimer = object :CountDownTimer(activities.timeout * 1000L,1000L) {
                override fun onTick(millisUntilFinished: Long) {

                }

                override fun onFinish() {
                    countingDown = false
                    callback?.onCountdownFinished()
                }
            }
            countDownTimer?.start()
        }
    }

    /**
     * A successful draw reuses one AirDropGiftDialog across calls, and a failure shows the error
     * reason as a toast. In both cases the flag clears and onCountdownFinished fires.
     */
    fun showDrawResult(airDrop: AirDrop) {
        if(airDrop.isSuccess) {
            if(giftDialog == null) {
                if(context == null) return
                giftDialog = AirDropGiftDialog(context)
            }
            giftDialog?.setAirDrop(airDrop)
            giftDialog?.show()
        } else {
            AppServiceFacade.getFacade().showToast(airDrop.getError_reason())
        }
        countingDown = false
        callback?.onCountdownFinished()
    }

    /**
     * The lock covers the preference write only; the UI block is posted to the main executor and
     * runs later, outside the lock.
     */
    @Synchronized
    fun updateActivities(obj:AirDropActivities?){
        if(obj == null) {
            // A null update is saved as unsupported, so the posted block then hides the container.
            saveSupport(false)
        } else{
            saveSupport(obj.isIs_support)
        }
        ThreadPoolManager.getInstance().getMainExecutor().execute{
            val  progressBar: ProgressBar? = findViewById(R.id.pb_airdrop)
            // isSupportAirdrop reads back the flag just saved for the current scene, so the widget
            // shows only for a non-null, supported update.
            if(obj != null && isSupportAirdrop()) {
                MLog.d("zmarlow","obj != null / obj.progress_bar  = %${obj.progress_bar}")
                ViewHelper.visible(container)

                // Only full progress shows the receive button: receive_status leads to the
                // big-icon path and otherwise to the countdown path. Below 100, any running
                // countdown is cancelled and the button is hidden.
                if(obj.progress_bar == 100){
                    ViewHelper.visible(receiveButton)
                    MLog.d("zmarlow","obj.isReceive_status() = ${obj.isReceive_status}")
                    if(obj.isReceive_status) {
                        showBigIcon(obj)
                    }else{
                        applyActivity(obj)
                    }
                } else {
                    if (countingDown) clearCountDown()
                    ViewHelper.invisible(receiveButton)
                }

                progressBar?.setProgress(obj.progress_bar)
                if(!TextUtils.isEmpty(obj.level_icon_url))
                    imageLoader.loadImage(obj.level_icon_url, findViewById<ImageView>(R.id.iv_airdrop))
            }else{
                MLog.d("zmarlow","obj == null")
                ViewHelper.gone(container)
            }
        }
    }

    /**
     * After the single loop ends, detaches the overlay from its parent; svgaView itself is kept
     * for reuse.
     */
    private val svgaCallback = object :SvgaPlayCallback{
        override fun onFinished() {
            svgaView?.let{
                val parent = it.parent
                if(parent is ViewGroup){
                    parent.removeView(it)
                }
            }
        }

        override fun onPause() {
        }

    }

    /**
     * Always sets the ready state first. The overlay plays only with a non-empty SVGA URL,
     * isShow_big_icon set and a usable current activity.
     */
    private fun showBigIcon(e: AirDropActivities) {
        setCanReceiveAirdrop(e)
        if(!TextUtils.isEmpty(e.level_big_icon_svga_url) && e.isShow_big_icon) {
            val activity = RuntimeData.getInstance().currentActivity
            if(!Util.isActivityUseable(activity)) return
            val contentView = activity.findViewById<ViewGroup>(android.R.id.content)
            // Creates the overlay once and re-attaches it when an earlier finish or load failure
            // detached it, so a view that is still attached is not added again.
            if(svgaView == null) {
                svgaView = SVGAImageView(activity)
                contentView.addView(svgaView)
            } else if(NetworkChecker.isNull(svgaView?.parent)) {
                contentView.addView(svgaView)
            }

            svgaView?.apply {
                callback = svgaCallback
                loops = 1
                playUrl(e.level_big_icon_svga_url,loadCallback)
            }
        }
    }

    /**
     * playUrl reports -1 here as a failed load; the animation stops and the overlay is detached.
     */
    private val loadCallback = object :CustomerCallback{
        override fun customerCallback(argument: Int) {
            if(argument == -1) {
                svgaView?.stopAnimation()
                svgaView?.let{
                    val parent = it.parent
                    if(parent is ViewGroup){
                        parent.removeView(it)
                    }
                }
            }
        }
    }

    /**
     * Reuses one dialog. It opens only when scene and sceneId are both non-blank and not "null"
     * and activities is set, and its send-gift action forwards to onDialogConfirmed.
     */
    private fun showAirdropDialog(){
        if(context == null) return
        if(NetworkChecker.isNull(dialog)){
            dialog = AirDropDialog(context)
        }

        dialog?.let{
            val currentScene = scene
            val currentSceneId = sceneId
            if( currentScene != null && !currentScene.trim().equals("null",true) && currentScene.trim().length>0 && currentSceneId != null && !currentSceneId.trim().equals("null",true) && currentSceneId.trim().length>0 && NetworkChecker.isNotNull(activities)){
                it.sendGiftListener = object : AirDropDialog.SendGiftListener {
                    override fun onSendGift() {
                        callback?.onDialogConfirmed()
                    }
                }
                it.setScene(scene!!, sceneId!!, activities!!)
                it.show()
            }
        }
    }

    fun setSceneId(sceneId: String?) {
        this.sceneId = sceneId
    }

    fun setScene(scene: String?) {
        this.scene = scene
    }

    fun setActivities(activities: AirDropActivities?) {
        this.activities = activities
    }

    /**
     * Cancels the countdown and both dialogs, releases the image loader, drops the callback and
     * detaches the overlay. An exception is logged, not thrown, so the steps after the failing one
     * are skipped.
     */
    fun release() {
        MLog.d("zmarlow","release")
        try{
            clearCountDown()
            dialog?.cancel()
            giftDialog?.cancel()
            imageLoader.release()
            callback = null
            svgaView?.stopAnimation()
            svgaView?.let{
                val parent = svgaView?.parent
                if(parent is ViewGroup){
                    parent.removeView(it)
                }
            }
            svgaView = null
        }catch (e: Exception){
            MLog.w(e.toString());
        }
    }

    /**
     * Works with no timer running, where it only resets the flag. Clearing the flag lets the next
     * applyActivity or setCanReceiveAirdrop start a new timer.
     */
    fun clearCountDown() {
        MLog.d("zmarlow","clearCountDown")
        countingDown = false
        countDownTimer?.cancel()
        countDownTimer = null
    }
}
