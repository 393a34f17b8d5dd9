/*
 * Shows a tooltip card with an arrow inside a full-screen overlay that is added through the
 * activity's WindowManager, anchored to a target view or to a screen point. Call init first to
 * inflate the overlay, then set text, buttons, colours and direction, then call showToolTip.
 * showToolTip computes positions in getToolTipView and attaches the overlay in
 * showToolTipOnWindow. The instance observes the activity lifecycle: on stop it detaches and
 * remembers to come back on resume, and on destroy it dismisses for good. A list shared by all
 * instances lets each newly shown tooltip dismiss the others, and an orientation listener rebuilds
 * the tooltip when the configuration orientation changes.
 */
package com.branerix.infortooltip

import android.content.res.ColorStateList
import android.graphics.PixelFormat
import android.util.DisplayMetrics
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import java.util.UUID

/**
 * Registers itself as a lifecycle observer at construction, so lifecycle callbacks can arrive
 * before init or showToolTip runs; they act only when isShowing or shouldReAttach is set.
 */
class InforToolTip(var appCompatActivity: AppCompatActivity) : LifecycleObserver {
    private var id: String
    /**
     * Assigning a direction clears any arrow margin, so setArrowMargin must be called after the
     * direction is set or its value is lost; init also assigns this property.
     */
    var arrowDirection: ArrowDirection = ArrowDirection.ARROW_TOP_START
        set(value) {
            arrowMargin = null
            field = value
        }
    
    /**
     * Root of the inflated overlay and the view added to and removed from the window; while it is
     * null, before init, the view setters silently do nothing.
     */
    private var toolTipMasterContainer : FrameLayout? = null
    
    private var toolTipContainer : CardView? = null
    
    private var toolTipText : TextView? = null
    
    private var toolTipPositiveButton : Button? = null
    
    private var toolTipNegativeButton : Button? = null
    
    private var arrowTop : ImageView? = null
    private var arrowDown : ImageView? = null
    
    /**
     * Point from the last showToolTip(x, y), kept so reloadToolTip and the resume handler can show
     * the tooltip again at the same place.
     */
    private var x: Float? = null
    private var y: Float? = null
    
    /**
     * Vertical shift in dp, converted to pixels with the display density before it is added to the
     * arrow and card y positions; null means 0.
     */
    var yOffSet: Int? = null
    
    var orientationEventListener: OrientationEventListener? = null
    
    /**
     * Set by showToolTip(View) and never cleared here, so once set it takes precedence over the
     * stored point when the tooltip is shown again.
     */
    private var targetView: View? = null

    /**
     * Horizontal shift of the card in pixels, set from dp by setArrowMargin; null means 0.
     */
    private var arrowMargin : Int? = null
    var arrowColor : Int? = null
    
    /**
     * Configuration orientation recorded when the tooltip was attached, which the orientation
     * listener compares against to detect a rotation.
     */
    var currentOrientation : Int = 0
    
    var toolTipTextColor : Int? = null

    var toolTipBackgroundColor : Int? = null
    var overlayBackgroundColor : Int? = null
    
    /**
     * Set by onStop when a showing tooltip is detached, and cleared after onStart shows it again
     * or by dismiss.
     */
    var shouldReAttach: Boolean = false
    /**
     * When false, showToolTipOnWindow hides both arrows after getToolTipView has already made one
     * of them visible.
     */
    var enableArrow : Boolean = true
    var isShowing : Boolean = false

    init {
        id = UUID.randomUUID().toString()
        this.appCompatActivity.lifecycle.addObserver(this)
    }

    /**
     * Inflates a fresh overlay and resets every styling option, so it must run before any setter
     * or showToolTip; calling it again discards text, buttons and custom views set earlier.
     */
    fun init(){
        initViews()
        x = null
        y = null
        
        yOffSet = null
        
        enableArrow = true
        
        arrowMargin = null
        arrowColor = null
        
        toolTipTextColor = null
        
        toolTipBackgroundColor = null
        overlayBackgroundColor = null

        arrowDirection = ArrowDirection.ARROW_TOP_START
    }

    private fun initViews(){
        // Inflated without a parent because the overlay is attached straight to the window rather
        // than to the activity's layout.
        toolTipMasterContainer = appCompatActivity.layoutInflater.inflate(R.layout.layout_tooltip_overlay, null) as FrameLayout?

        arrowTop = toolTipMasterContainer?.findViewById(R.id.toolTipArrowTop)
        arrowDown = toolTipMasterContainer?.findViewById(R.id.toolTipArrowDown)

        toolTipContainer = toolTipMasterContainer?.findViewById(R.id.toolTipContentHolder)
        toolTipText = toolTipMasterContainer?.findViewById(R.id.toolTipText)
        toolTipNegativeButton = toolTipMasterContainer?.findViewById(R.id.toolTipNegativeButton)
        toolTipPositiveButton = toolTipMasterContainer?.findViewById(R.id.toolTipPositiveButton)
    }

    fun setToolTipText(content: String){
        toolTipText?.text = content
    }

    /**
     * Resolves the string resource; an unknown id throws from getString instead of leaving the
     * text unchanged.
     */
    fun setToolTipText(resId: Int){
        appCompatActivity.resources?.getString(resId)?.let {
            toolTipText?.text = it
        }
    }

    /**
     * Forces the button to VISIBLE whatever the layout's initial state, sets its label and
     * forwards each click to the callback with the clicked view.
     */
    fun setToolTipPositiveButton(text: String, onClickListener: (View) -> Unit){
        toolTipPositiveButton?.visibility = View.VISIBLE
        toolTipPositiveButton?.text = text
        toolTipPositiveButton?.setOnClickListener { onClickListener(it) }
    }

    fun setToolTipPositiveButton(resId: Int, onClickListener: (View) -> Unit){
        val text = appCompatActivity?.resources?.getString(resId)!!
        setToolTipPositiveButton(text, onClickListener)
    }

    fun setToolTipNegativeButton(text: String, onClickListener: (View) -> Unit){
        toolTipNegativeButton?.visibility = View.VISIBLE
        toolTipNegativeButton?.text = text
        toolTipNegativeButton?.setOnClickListener { onClickListener(it) }
    }

    fun setToolTipNegativeButton(resId: Int, onClickListener: (View) -> Unit){
        val text = appCompatActivity?.resources?.getString(resId)!!
        setToolTipNegativeButton(text, onClickListener)
    }

    /**
     * Removes every child of the card, including the default text and buttons, so later text,
     * button or background-colour calls on the default views no longer change what is shown.
     */
    fun setCustomView(view: View){
        toolTipContainer?.removeAllViews()
        toolTipContainer?.addView(view)
    }

    /**
     * Converts dp to pixels with the display density, e.g. 10 dp at density 2.0 gives 20 px; call
     * after setting arrowDirection, whose setter clears this value.
     */
    fun setArrowMargin(dp: Int) {
        val scale = appCompatActivity?.resources?.displayMetrics?.density ?: return
        arrowMargin =  (dp * scale).toInt()
    }

    fun showToolTip(targetView: View) {
        // Deferred with post so the target has been laid out and its window location, width and
        // height hold real values; any exception is caught and discarded, so a failure never
        // reaches the caller.
        targetView.post {
            try {
                this.targetView = targetView
                toolTipMasterContainer = getToolTipView(targetView)
                showToolTipOnWindow()
            }
            catch (e: Exception) {

            }
        }
    }

    /**
     * Runs at once without waiting for layout; the point is stored so the tooltip can be shown
     * there again.
     */
    fun showToolTip(x: Float, y: Float){
        try {
            this.x = x
            this.y = y
            toolTipMasterContainer = getToolTipView(x, y)
            showToolTipOnWindow()
        }
        catch (e: Exception){}
    }

    /**
     * Attaches the prepared overlay to the window, sized to the full display, and then makes this
     * the only open tooltip.
     */
    private fun showToolTipOnWindow(){
        // Runs after getToolTipView has made one arrow visible, so hiding both here is what takes
        // effect.
        if(!enableArrow){
            arrowTop?.visibility = View.GONE
            arrowDown?.visibility = View.GONE
        }

        val windowManager = appCompatActivity.windowManager
        val params = WindowManager.LayoutParams(1000)
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)

        params.width = displayMetrics.widthPixels
        params.height = displayMetrics.heightPixels
        params.format = PixelFormat.RGBA_8888
        params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
        // Uses the activity's window token so the overlay is attached to this activity's window.
        params.token = appCompatActivity.window.decorView.rootView.windowToken

        windowManager?.addView(toolTipMasterContainer, params)
        isShowing = true

        currentOrientation = appCompatActivity.resources.configuration.orientation

        // The listener from a previous show is disabled before being replaced, so at most one
        // listener of this instance stays enabled.
        orientationEventListener?.disable()
        orientationEventListener = object : OrientationEventListener(appCompatActivity){
            override fun onOrientationChanged(orientation: Int) {
                // The sensor callback also fires on small tilts; the tooltip is reloaded only when
                // the configuration orientation differs from the recorded one.
                if (ORIENTATION_UNKNOWN != orientation){
                    if(currentOrientation != appCompatActivity.resources.configuration.orientation){
                        currentOrientation = appCompatActivity.resources.configuration.orientation
                        reloadToolTip()
                    }
                }
            }
        }

        // Enabled only if the device can report orientation; otherwise a rotation does not rebuild
        // the tooltip.
        if(orientationEventListener!!.canDetectOrientation())
            orientationEventListener?.enable()
        else orientationEventListener?.disable()

        // Removed first so dismissAll closes only the other tooltips; dismiss unregisters the
        // observer of each tooltip it closes, and this instance registers itself again in case an
        // earlier dismiss removed it.
        openToolTips.remove(this)
        dismissAll()
        appCompatActivity.lifecycle.addObserver(this)

        openToolTips.add(this)
    }

    /**
     * Styles the card, picks the arrow and places arrow and card around the target's window
     * position, then returns the same overlay view with its children repositioned.
     */
    fun getToolTipView(targetView: View): FrameLayout? {
        // Measured here so measuredWidth and measuredHeight are available for centre and end
        // alignment and for placing the card above the target.
        toolTipContainer?.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        overlayBackgroundColor?.let {
            toolTipMasterContainer?.setBackgroundColor(it)
        }

        toolTipBackgroundColor?.let {
            toolTipContainer?.setCardBackgroundColor(it)
            toolTipContainer?.findViewById<RelativeLayout>(R.id.toolTipDefaultContent)?.setBackgroundColor((it))
        }

        toolTipTextColor?.let {
            toolTipText?.setTextColor(it)
        }

        arrowColor?.let{
            arrowTop?.imageTintList = ColorStateList.valueOf(it)
            arrowDown?.imageTintList = ColorStateList.valueOf(it)
        }
        
        val arrowSize = targetView.resources.getDimension(R.dimen.arrow_size).toInt()
        val arrowSizeDp = toDp(arrowSize)
        var isTopArrow : Boolean
        // The three top directions show the up arrow and every other direction shows the down
        // arrow; isTopArrow then chooses the vertical layout below.
        when(arrowDirection){
            ArrowDirection.ARROW_BOTTOM_START -> {
                arrowTop?.visibility = View.GONE
                arrowDown?.visibility = View.VISIBLE
                arrowDown?.measure(arrowSize, arrowSize)
                isTopArrow = false
            }
            ArrowDirection.ARROW_TOP_CENTER, ArrowDirection.ARROW_TOP_END, ArrowDirection.ARROW_TOP_START -> {
                arrowTop?.visibility = View.VISIBLE
                arrowDown?.visibility = View.GONE
                arrowTop?.measure(arrowSize, arrowSize)
                isTopArrow = true
            }
            else -> {
                arrowTop?.visibility = View.GONE
                arrowDown?.visibility = View.VISIBLE
                arrowDown?.measure(arrowSize, arrowSize)
                isTopArrow = false
            }
        }

        var location = IntArray(2)
        targetView.getLocationInWindow(location)

        var arrowMargin0 = arrowMargin ?: 0
        // Half the card corner radius: start alignment puts the card's left edge this far left of
        // the arrow, and end alignment puts its right edge this far right of it.
        var marginCorrection = targetView.resources.getDimension(R.dimen.container_radius) / 2

        var yOffSetInPixels = yOffSet ?: 0
        yOffSetInPixels = toPx(yOffSetInPixels)

        Log.d("ITT", yOffSetInPixels.toString())
        
        when(arrowDirection){
            ArrowDirection.ARROW_BOTTOM_START -> {
                toolTipContainer?.x = (location[0] - marginCorrection + targetView.width / 2 - arrowSize / 2) + arrowMargin0
            }
            ArrowDirection.ARROW_BOTTOM_CENTER -> {
                toolTipContainer?.x = (location[0] + targetView.width / 2).toFloat() - toolTipContainer?.measuredWidth?.div(2)!!
                toolTipContainer?.x = toolTipContainer?.x!! + arrowMargin0
            }
            ArrowDirection.ARROW_BOTTOM_END -> {
                toolTipContainer?.x = (location[0] + marginCorrection + targetView.width / 2 - toolTipContainer?.measuredWidth!! + arrowSize / 2) + arrowMargin0
            }
            // The arrow's left edge is at targetX + width/2 - arrowSize/2 and the card starts
            // marginCorrection left of it; e.g. target x 100, width 40, 24 px arrow, 16 px radius:
            // arrow at 108, card at 100 plus any margin.
            ArrowDirection.ARROW_TOP_START -> {
                toolTipContainer?.x = (location[0] - marginCorrection + targetView.width / 2 - arrowSize / 2) + arrowMargin0
            }
            // Centres the card on the target's horizontal middle, then adds the arrow margin.
            ArrowDirection.ARROW_TOP_CENTER -> {
                toolTipContainer?.x = (location[0] + targetView.width / 2).toFloat() - toolTipContainer?.measuredWidth?.div(2)!!
                toolTipContainer?.x = toolTipContainer?.x!! + arrowMargin0
            }
            // The card's right edge sits marginCorrection right of the arrow's right edge; with
            // the numbers above and a 200 px card, x = 100 + 8 + 20 - 200 + 12 = -60.
            ArrowDirection.ARROW_TOP_END -> {
                toolTipContainer?.x = (location[0] + marginCorrection + targetView.width / 2 - toolTipContainer?.measuredWidth!! + arrowSize / 2) + arrowMargin0
            }
        }

        // The up arrow starts just under the target and the card starts arrow height minus 8 dp
        // below it; at density 2 with a 24 px arrow, arrowSizeDp is 12 and toPx(4) is 8 px, so the
        // card covers the lower 16 px of the arrow.
        if(isTopArrow){
            arrowTop?.x = location[0] - arrowSize / 2 + targetView.width.div(2).toFloat()
            arrowTop?.y = location[1] + targetView.height + yOffSetInPixels.toFloat()

            toolTipContainer?.y = location[1].toFloat() + (toPx(arrowSizeDp - 8) + targetView.height) + yOffSetInPixels
        }
        else {
            // The down arrow's top sits at the target's top, and the card's bottom edge is 8 dp
            // below that, so the card overlaps the arrow's upper part.
            arrowDown?.x = location[0] - arrowSize / 2 + targetView.width.div(2).toFloat()
            arrowDown?.y = location[1].toFloat() + yOffSetInPixels
            toolTipContainer?.y = (location[1] - toolTipContainer?.measuredHeight!! + toPx(8)).toFloat() + yOffSetInPixels
        }

        return toolTipMasterContainer
    }

    /**
     * Uses the same styling and alignment as the target version, but the anchor is a single point:
     * the arrow is centred on x and no target width or height is added.
     */
    fun getToolTipView(x: Float, y: Float): FrameLayout? {
        toolTipContainer?.measure(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)

        overlayBackgroundColor?.let {
            toolTipMasterContainer?.setBackgroundColor(it)
        }
        
        toolTipBackgroundColor?.let {
            toolTipContainer?.setCardBackgroundColor(it)
            toolTipContainer?.findViewById<RelativeLayout>(R.id.toolTipDefaultContent)?.setBackgroundColor((it))
        }
        toolTipTextColor?.let {
            toolTipText?.setTextColor(it)
        }
        arrowColor?.let{
            arrowTop?.imageTintList = ColorStateList.valueOf(it)
            arrowDown?.imageTintList = ColorStateList.valueOf(it)
        }
        
        val arrowSize = appCompatActivity.resources.getDimension(R.dimen.arrow_size).toInt()
        val arrowSizeDp = toDp(arrowSize)
        var isTopArrow : Boolean
        when(arrowDirection){
            ArrowDirection.ARROW_BOTTOM_START -> {
                arrowTop?.visibility = View.GONE
                arrowDown?.visibility = View.VISIBLE
                arrowDown?.measure(arrowSize, arrowSize)
                isTopArrow = false
            }
            ArrowDirection.ARROW_TOP_CENTER, ArrowDirection.ARROW_TOP_END, ArrowDirection.ARROW_TOP_START -> {
                arrowTop?.visibility = View.VISIBLE
                arrowDown?.visibility = View.GONE
                arrowTop?.measure(arrowSize, arrowSize)
                isTopArrow = true
            }
            else -> {
                arrowTop?.visibility = View.GONE
                arrowDown?.visibility = View.VISIBLE
                arrowDown?.measure(arrowSize, arrowSize)
                isTopArrow = false
            }
        }

        var location = IntArray(2)
        // The point stands in for a window location with zero width and height.
        location[0] = x.toInt()
        location[1] = y.toInt()

        var arrowMargin0 = arrowMargin ?: 0
        var marginCorrection = appCompatActivity.resources.getDimension(R.dimen.container_radius) / 2

        var yOffSetInPixels = yOffSet ?: 0
        yOffSetInPixels = toPx(yOffSetInPixels)
        
        Log.d("ITT", yOffSetInPixels.toString())
        
        when(arrowDirection){
            ArrowDirection.ARROW_BOTTOM_START -> {
                toolTipContainer?.x = (location[0] - marginCorrection - arrowSize / 2) + arrowMargin0
            }
            ArrowDirection.ARROW_BOTTOM_CENTER -> {
                toolTipContainer?.x = location[0] - toolTipContainer?.measuredWidth?.div(2)!!.toFloat()
                toolTipContainer?.x = toolTipContainer?.x!! + arrowMargin0
            }
            ArrowDirection.ARROW_BOTTOM_END -> {
                toolTipContainer?.x = (location[0] + marginCorrection - toolTipContainer?.measuredWidth!! + arrowSize / 2) + arrowMargin0
            }
            ArrowDirection.ARROW_TOP_START -> {
                toolTipContainer?.x = (location[0] - marginCorrection - arrowSize / 2) + arrowMargin0
            }
            ArrowDirection.ARROW_TOP_CENTER -> {
                toolTipContainer?.x = location[0] - toolTipContainer?.measuredWidth?.div(2)!!.toFloat()
                toolTipContainer?.x = toolTipContainer?.x!! + arrowMargin0
            }
            ArrowDirection.ARROW_TOP_END -> {
                toolTipContainer?.x = (location[0] + marginCorrection - toolTipContainer?.measuredWidth!! + arrowSize / 2) + arrowMargin0
            }
        }

        if(isTopArrow){
            arrowTop?.x = (location[0] - arrowSize / 2).toFloat()
            arrowTop?.y = location[1] + yOffSetInPixels.toFloat()

            // The card begins arrow height minus 8 dp below the point, the same overlap used under
            // a target view.
            toolTipContainer?.y = location[1].toFloat() + (toPx(arrowSizeDp - 8)) + yOffSetInPixels
        }
        else {
            arrowDown?.x = (location[0] - arrowSize / 2).toFloat()
            arrowDown?.y = location[1].toFloat() + yOffSetInPixels
            toolTipContainer?.y = (location[1] - toolTipContainer?.measuredHeight!! + (toPx(8))).toFloat() + yOffSetInPixels
        }

        return toolTipMasterContainer
    }

    /**
     * Converts dp to pixels and truncates the result: 5 dp at density 1.5 gives 7 px.
     */
    private fun toPx(dp: Int): Int {
        return (dp * appCompatActivity.resources.displayMetrics.density).toInt()
    }

    /**
     * Converts pixels to dp and truncates the result: 25 px at density 2 gives 12, so
     * toPx(toDp(25)) is 24.
     */
    private fun toDp(px: Int) : Int{
        return (px / appCompatActivity.resources.displayMetrics.density).toInt()
    }

    /**
     * Called on rotation: it detaches while keeping the lifecycle observer, then shows the tooltip
     * again so positions are recomputed for the new layout; the target view, when set, wins over
     * the stored point.
     */
    private fun reloadToolTip(){
        localDismiss()
        orientationEventListener?.disable()
        targetView?.let { 
            showToolTip(it)
        }
        if(targetView == null) {
            if(x != null && y != null){
                showToolTip(x!!, y!!)
            }
        }
    }

    /**
     * Final dismissal that also stops lifecycle callbacks and cancels any pending re-attach; it
     * does nothing unless the tooltip is showing, and it leaves the shared list alone so
     * dismissAll can iterate over it.
     */
    fun dismiss(){
        try {
            if(isShowing){
                orientationEventListener?.disable()
                appCompatActivity.lifecycle.removeObserver(this)
                shouldReAttach = false
                isShowing = false
                
                appCompatActivity.windowManager?.removeViewImmediate(toolTipMasterContainer)
            }
        }
        catch (e: Exception){}
    }

    /**
     * Temporary detach used on stop and on rotation; the lifecycle observer stays registered so
     * the tooltip can come back, and the instance leaves the shared list.
     */
    private fun localDismiss(){
        try {
            if(isShowing){
                isShowing = false
                orientationEventListener?.disable()
                
                appCompatActivity?.windowManager?.removeViewImmediate(toolTipMasterContainer)
                
                openToolTips.remove(this)
            }
        }
        catch (e: Exception){}
    }

    /**
     * On resume, if onStop detached a showing tooltip, it is shown again at the stored target or
     * point and the flag is cleared.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onStart(){
        if(shouldReAttach) {
            if(targetView != null){
                targetView?.let {
                    showToolTip(it)
                }
            }
            else {
                x?.let { xValue ->
                    y?.let{ yValue ->
                        showToolTip(xValue, yValue)
                    }
                }
            }
            shouldReAttach = false
        }
    }

    /**
     * On stop, a showing tooltip is detached and marked to be attached again on the next resume.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop(){
        if(isShowing) {
            localDismiss()
            shouldReAttach = true
        }
    }

    /**
     * On destroy, the tooltip is removed for good and the observer unregistered.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun onDestroy(){
        dismiss()
    }

    companion object {
        /**
         * Tooltips currently shown, shared by every instance in the process; showing one dismisses
         * the rest.
         */
        private var openToolTips = arrayListOf<InforToolTip>()
        
        /**
         * Dismisses each listed tooltip and then replaces the list with an empty one; dismiss
         * never changes the list, so the iteration is not disturbed.
         */
        fun dismissAll(){
            openToolTips.forEach { infToolTip ->
                infToolTip.dismiss()
            }
            openToolTips = arrayListOf()
        }
    }
}
