/*
 * Hosts a single TrainTrafficFragmentKT, built from the intent's extras (or an empty Bundle when
 * there are none) and installed under the fragment's own tag. Activity results are passed on only
 * when they are RESULT_OK and carry data. Request 12292 is unpacked here into a Calendar for
 * getCalanderBack, and every other request code is forwarded to the fragment's onActivityResult.
 */
package ctrip.android.train.part.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController
import ctrip.android.train.part.view.fragment.TrainTrafficFragmentKT
import ctrip.android.train.view.activity.TrainBaseActivity
import java.util.Calendar

class TrainTrafficActivityKT : TrainBaseActivity() {

    /**
     * Kept so that onActivityResult can reach the fragment; it stays null until onCreate has run.
     */
    private var fragment: TrainTrafficFragmentKT? = null

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Stays null only if the activity has no intent; in that case newInstance receives null.
        var intentParameterBundle: Bundle? = null
        intent?.let {
            intentParameterBundle = it.extras
            if (intentParameterBundle == null) {
                intentParameterBundle = Bundle()
            }
        }
        fragment = TrainTrafficFragmentKT.newInstance(intentParameterBundle)
        supportFragmentManager?.let {
            CtripFragmentExchangeController.initFragment(
                it,
                fragment,
                TrainTrafficFragmentKT.getTag()
            )
        }

    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        data
            ?.let {
                if (Activity.RESULT_OK == resultCode) {
                    // The result for this request code is expected to carry a Calendar under
                    // "key_calendar_single_date".
                    if (12292 == requestCode) {
                        fragment?.getCalanderBack(it.getSerializableExtra("key_calendar_single_date") as Calendar)
                    } else {
                        fragment?.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
    }
}
