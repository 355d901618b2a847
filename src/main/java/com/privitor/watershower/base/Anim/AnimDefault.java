/*
 * Maps an AnimType to four animation resource ids held in one shared static array that GetAnim
 * fills in place and returns. Slots 0 and 1 hold one enter/exit pair and slots 2 and 3 the
 * opposite-direction pair.
 */
package com.privitor.watershower.base.Anim;

import com.privitor.watershower.R;

public class AnimDefault {
    /**
     * Every caller gets this same array object, so a later call overwrites ids an earlier caller
     * still holds.
     */
    private static int[] ANIM = new int[4];
    public static int[] GetAnim(AnimType type){

        switch (type){
            case DEFAULT:
                // DEFAULT swaps in a fresh all-zero array; arrays handed out earlier keep their
                // old ids.
                ANIM = new int[4];
                break;
            case ANIM_BOTTOM:
                ANIM[0] = R.anim.bottom_enter;
                ANIM[1] = R.anim.bottom_exit;
                ANIM[2] = R.anim.top_enter;
                ANIM[3] = R.anim.top_exit;
                break;
            case ANIM_RIGHT:
                ANIM[0] = R.anim.right_enter;
                ANIM[1] = R.anim.right_exit;
                ANIM[2] = R.anim.left_enter;
                ANIM[3] = R.anim.left_exit;
                break;
            case ANIM_CENTER:
                ANIM[0] = R.anim.center_open_enter;
                ANIM[1] = R.anim.center_open_exist;
                ANIM[2] = R.anim.center_close_enter;
                ANIM[3] = R.anim.center_close_exit;
                break;
        }

        return ANIM;
    }
}
