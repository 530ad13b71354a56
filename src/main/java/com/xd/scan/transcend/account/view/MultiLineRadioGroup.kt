package com.xd.scan.transcend.account.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.GridLayout
import android.widget.RadioButton

/**
 * A GridLayout that keeps at most one child RadioButton checked. The selection is tracked by view
 * id in mCheckedId, and -1 means nothing is checked.
 */
class MultiLineRadioGroup : GridLayout {

    // fields
    var mCheckedId = -1
    /**
     * While true, CheckedStateTracker ignores child check events. Unchecking the previous button
     * from inside the group therefore doesn't re-enter the tracker.
     */
    private var mProtectFromCheckedChange = false
    private var mOnCheckedChangeListener: OnCheckedChangeListener? = null
    private val mChildOnCheckedChangeListener: CompoundButton.OnCheckedChangeListener = CheckedStateTracker()
    /**
     * Installed as the real hierarchy listener in the constructor. An outside listener is reached
     * only through its mOnHierarchyChangeListener.
     */
    private val mPassThroughListener: PassThroughHierarchyChangeListener = PassThroughHierarchyChangeListener()

    // constructors
    constructor(context: Context) : this(context, null)
    /**
     * All constructors chain to the three-argument one, so the pass-through listener is always
     * installed.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Called on super so that every child added later gets an id and the group's check
        // listener.
        super.setOnHierarchyChangeListener(mPassThroughListener)
    }


    /**
     * <p>Sets the selection to the radio button whose identifier is passed in
     * parameter. Using -1 as the selection identifier clears the selection.</p>
     *
     * @param id the unique id of the radio button to select in this group
     */
    fun check(id: Int) {
        // don't even bother
        if (id != -1 && id == mCheckedId) {
            // Re-checking the current id returns early, so the listener is not called again.
            return
        }
        // The tracker is muted while the buttons change, so the listener is told once, below.
        mProtectFromCheckedChange = true
        if (mCheckedId != -1) {
            setCheckedStateForView(mCheckedId, false)
        }
        if (id != -1) {
            setCheckedStateForView(id, true)
        }
        mProtectFromCheckedChange = false
        // Notifies the listener on every call that gets this far, including clearing with -1.
        setCheckedId(id)
    }

    private fun setCheckedId(id: Int) {
        mCheckedId = id

        mOnCheckedChangeListener?.onCheckedChanged(this, id)
    }

    /**
     * findViewById searches the whole subtree. A matching view that is not a RadioButton is
     * ignored.
     */
    fun setCheckedStateForView(viewId: Int, checked: Boolean) {
        val checkedView = findViewById<View>(viewId)
        if (checkedView != null && checkedView is RadioButton) {
            checkedView.isChecked = checked
        }
    }

    /**
     * A button that arrives already checked takes over the selection before it is attached.
     */
    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        if (child is RadioButton) {
            if (child.isChecked) {
                // Mutes the tracker so unchecking the old button doesn't run the selection logic
                // again.
                mProtectFromCheckedChange = true
                if (mCheckedId != -1) {
                    setCheckedStateForView(mCheckedId, false)
                }
                mProtectFromCheckedChange = false
                setCheckedId(child.id)
            }
        }
        super.addView(child, index, params)
    }


    /**
     * <p>Register a callback to be invoked when the checked radio button
     * changes in this group.</p>
     *
     * @param listener the callback to call on checked state change
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener) {
        mOnCheckedChangeListener = listener
    }

    /**
     * <p>Interface definition for a callback to be invoked when the checked
     * radio button changed in this group.</p>
     */
    interface OnCheckedChangeListener {
        /**
         * <p>Called when the checked radio button has changed. When the
         * selection is cleared, checkedId is -1.</p>
         *
         * @param group the group in which the checked radio button has changed
         * @param checkedId the unique identifier of the newly checked radio button
         */
        fun onCheckedChanged(group: MultiLineRadioGroup, checkedId: Int)
    }

    /**
     * <p>A pass-through listener acts upon the events and dispatches them
     * to another listener. This allows the layout to set its own internal
     * hierarchy change listener without preventing the user to setup his.</p>
     */
    inner class PassThroughHierarchyChangeListener : ViewGroup.OnHierarchyChangeListener {

        var mOnHierarchyChangeListener: ViewGroup.OnHierarchyChangeListener? = null

        override fun onChildViewAdded(parent: View, child: View) {
            // Only direct RadioButton children take part in the group.
            if (parent == this@MultiLineRadioGroup && child is RadioButton) {
                // generates an id if it's missing
                if (child.id == -1) {
                    // An id is needed because the selection is stored and found by id.
                    child.id = View.generateViewId()
                }
                child.setOnCheckedChangeListener(mChildOnCheckedChangeListener)
            }

            mOnHierarchyChangeListener?.onChildViewAdded(parent, child)
        }

        override fun onChildViewRemoved(parent: View, child: View) {
            if (parent == this@MultiLineRadioGroup && child is RadioButton) {
                // Detached so a removed button no longer changes the group's selection.
                child.setOnCheckedChangeListener(null)
            }

            mOnHierarchyChangeListener?.onChildViewRemoved(parent, child)
        }
    }

    /**
     * <p>Tracks checked state changes of the child radio buttons and unchecks
     * the previously checked one.</p>
     */
    inner class CheckedStateTracker : CompoundButton.OnCheckedChangeListener {

        /**
         * Runs on both checking and unchecking of any child button.
         */
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            // prevents from infinite recursion
            if (mProtectFromCheckedChange) {
                return
            }

            // Unchecking the previous button fires this listener again; the flag makes that nested
            // call return at once.
            mProtectFromCheckedChange = true
            if (mCheckedId != -1) {
                setCheckedStateForView(mCheckedId, false)
            }
            mProtectFromCheckedChange = false

            setCheckedId(buttonView.id)
        }
    }
}
