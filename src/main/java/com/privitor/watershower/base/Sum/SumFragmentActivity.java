/*
 * Keeps a stack of SumFragment screens in a single container. pushFragmentToBackStack creates the
 * fragment from its class, hides the current top, runs the enter/leave hooks and adds the new
 * fragment to the back stack synchronously. popTopFragment either finishes the activity, when one
 * or no entries remain, or pops and notifies the newly exposed fragment. A back press goes first
 * to the top fragment's processBackPressed and pops only if that returns false.
 */
package com.privitor.watershower.base.Sum;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.privitor.watershower.base.Anim.AnimDefault;
import com.privitor.watershower.base.Anim.AnimType;
import com.privitor.watershower.base.BaseActivity;

public abstract class SumFragmentActivity extends BaseActivity {

    /**
     * @return the fragment container's id, or View.NO_ID when the activity has none
     */
    protected abstract int getFragmentContainerId();

    /**
     * cls must be a SumFragment subclass with an accessible no-argument constructor. Any failure,
     * including a failed cast, is rethrown as IllegalArgumentException carrying the class name.
     */
    public void pushFragmentToBackStack(Class<?> cls, Object data, AnimType anim) {
        FragmentParam param = new FragmentParam();
        param.cls = cls;
        param.data = data;
        param.anim = anim;
        try {
            param.f = (SumFragment) cls.newInstance();
        } catch (Exception e) {
            throw new IllegalArgumentException(cls.getName(), e);
        }
        processFragment(param);
    }

    private void processFragment(FragmentParam param) {
        FragmentManager fm = getSupportFragmentManager();
        SumFragment top = getTopFragment();
        FragmentTransaction ft = fm.beginTransaction();
        // AnimType.DEFAULT uses the platform's transitions. Any other type supplies four resources
        // passed as enter, exit, pop-enter and pop-exit.
        if (param.anim != AnimType.DEFAULT) {
            int[] a = AnimDefault.GetAnim(param.anim);
            ft.setCustomAnimations(a[0], a[1], a[2], a[3]);
        }
        // The old top gets onLeave and is hidden rather than removed, so its state survives for a
        // later pop.
        if (top != null) {
            top.onLeave();
            ft.hide(top);
        }
        // The back-stack count is appended so that pushing the same class twice gives distinct
        // tags; for example, a second push of class Foo over one entry is tagged "Foo1".
        String tag = param.cls.getName() + fm.getBackStackEntryCount();
        // onEnter runs before the transaction is committed, so the fragment receives its data
        // before its view is created.
        param.f.onEnter(param.data);
        ft.add(getFragmentContainerId(), param.f, tag).addToBackStack(tag).commitAllowingStateLoss();
        // Executes the commit at once, so getTopFragment sees the new fragment immediately after
        // this call returns.
        fm.executePendingTransactions();
    }

    public void popTopFragment(Object data) {
        FragmentManager fm = getSupportFragmentManager();
        // Popping the last entry would leave the container empty, so the activity finishes
        // instead.
        if (fm.getBackStackEntryCount() <= 1) {
            finish();
            return;
        }
        // An immediate pop, so that getTopFragment below already returns the fragment that was
        // underneath.
        fm.popBackStackImmediate();
        SumFragment top = getTopFragment();
        if (top != null) {
            // A null data value means a plain back, with no result.
            if (data == null) {
                top.onBack();
            } else {
                top.onBackWithData(data);
            }
        }
    }

    protected SumFragment getTopFragment() {
        // Activities without a container return View.NO_ID; there is then no top fragment, and
        // back presses use the default behaviour.
        if (getFragmentContainerId() == View.NO_ID) {
            return null;
        }
        Fragment f = getSupportFragmentManager().findFragmentById(getFragmentContainerId());
        return f instanceof SumFragment ? (SumFragment) f : null;
    }

    @Override
    public void onBackPressed() {
        SumFragment top = getTopFragment();
        if (top == null) {
            super.onBackPressed();
        } else if (!top.processBackPressed()) {
            popTopFragment(null);
        }
    }
}
