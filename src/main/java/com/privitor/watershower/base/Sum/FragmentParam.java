/*
 * Mutable field bag bundling a SumFragment, a Class, an AnimType and an untyped payload.
 */
package com.privitor.watershower.base.Sum;

import com.privitor.watershower.base.Anim.AnimType;

public class FragmentParam {
    public SumFragment  f;
    public Class<?>     cls;
    public AnimType     anim;
    public Object       data;
}
