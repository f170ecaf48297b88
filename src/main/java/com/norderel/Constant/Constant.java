/*
 * Gathers app-wide values: activity request codes, the profile image size, a 60000 ms network
 * timeout, and mutable static slots for fragments, the main activity, an image selection flag and
 * a price, which start at null or zero.
 */
package com.norderel.Constant;

import com.norderel.Activity.MainActivity;
import com.norderel.Fragment.HomeFragment;
import com.norderel.Fragment.ProfileFragment;
import com.norderel.Fragment.ToworkerFragment;

public class Constant {
    public static final int PERMISSION = 105;
    public static final int PICK_FROM_CAMERA = 100;
    public static final int PICK_FROM_ALBUM = 101;
    public static final int PROFILE_IMAGE_SIZE = 256;
    public static final int PROFILE_IMAGE_SIZE1 = 256;
    public static ProfileFragment profileFragment = null;
    public static ToworkerFragment toworkerFragment = null;
    public static int imageselectstatus = 0;
    public static HomeFragment homeFragment = null;
    public static MainActivity mainActivity = null;
    public static final int VOLLEY_TIME_OUT = 60000;
    public static float price = 0;
}
