package com.ixtanix.worldtrip.module;

import android.support.v4.app.Fragment;

/**
 * 普通Fragment的基类
 */
public abstract class BaseFragment extends Fragment {

}
