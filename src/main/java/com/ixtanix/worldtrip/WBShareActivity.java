/*
 * Adds nothing itself; all share-callback behaviour comes from the Umeng base class.
 */
package com.ixtanix.worldtrip;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
