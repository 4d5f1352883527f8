/*
 * Base for dialogs that sit at the bottom of the window and can be dragged down to close. onCreate
 * must call createBinding before setContentView and setupContent, because mBinding is lateinit and
 * both the binding getter and onTouch read it. When set as a view's touch listener, onTouch
 * scrolls the root view with the finger and decides on release whether to dismiss or snap back.
 * setClickListenerWithView wraps listeners in ClickHandler kind 0 so repeat taps are ignored.
 */
package unnamed

import app.theme.DialogStyles
import android.content.Context
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import j.BackPressDialog
import androidx.viewbinding.ViewBinding

abstract class BottomDialogBase(mContext: Context) : BackPressDialog(mContext, DialogStyles.BottomDialog), View.OnTouchListener {

    lateinit var mBinding: ViewBinding
    var callback: Function1<Any, Unit>? = null
    val binding: ViewBinding get() = mBinding
    var startY = 0F
    var deltaY = 0F

    // 每个子类实现：创建具体的ViewBinding
    abstract fun createBinding(): ViewBinding

    // 每个子类实现：初始化自己的布局逻辑
    abstract fun setupContent()

    // 点击后500毫秒内忽略再次点击
    fun View.setClickListenerWithView(listener: View.OnClickListener) {
        this.setOnClickListener(ClickHandler(0, listener, this))
    }

    @JvmName("setClickListenerOn")
    fun setClickListenerWithView(view: View, listener: View.OnClickListener) = view.setClickListenerWithView(listener)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 调用子类创建binding并设置内容
        mBinding = createBinding()
        setContentView(mBinding.root)

        // 公共的Window配置
        window?.attributes = window?.attributes?.apply {
            // Gravity 80 is Gravity.BOTTOM and width -1 is MATCH_PARENT, so the dialog spans the
            // screen width along the bottom edge.
            gravity = 80
            width = -1
            height = -2
            y = 0
        }
        window?.setWindowAnimations(DialogStyles.BottomSelectAnimation)

        // 调用子类的内容配置
        setupContent()
    }
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        val scrollView = mBinding.root.rootView
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                startY = event.y
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                // Each move scrolls by the offset from the previous event, not from touch-down: a
                // 20 px downward step gives deltaY 20 and scrollBy(0, -20), so scrollY goes
                // negative.
                deltaY = event.y - startY
                scrollView.scrollBy(0, -deltaY.toInt())
                startY = event.y
                // Upward drags are clamped so the content never scrolls above its rest position.
                if (scrollView.scrollY > 0) {
                    scrollView.scrollTo(0, 0)
                }
                return true
            }
            MotionEvent.ACTION_UP -> {
                // Dismisses only when the content is pulled below rest by more than a quarter of
                // the dialog's height (the height attribute is WRAP_CONTENT) and the last move was
                // downward; otherwise it snaps back.
                if (scrollView.scrollY < -scrollView.height / 4 && deltaY > 0) {
                    dismiss()
                    return true
                }
                scrollView.scrollTo(0, 0)
                return true
            }
        }
        return true
    }
}
