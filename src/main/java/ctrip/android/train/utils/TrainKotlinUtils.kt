package ctrip.android.train.utils

import android.app.Activity
import android.view.View

import ctrip.android.train.part.view.activity.TrainCommonSearchActivityKT
import ctrip.base.logical.util.CtripActionLogUtil

import org.json.JSONObject

/** Records the action code (analytics, which keep nothing in this build). */
fun logCode(code: String) {
    CtripActionLogUtil.logCode(code)
}

/** Sets the drawable or colour resource as the view's background. */
fun View.bg(resId: Int) {
    setBackgroundResource(resId)
}

/** The answer handed back to a CRN page: the city search screen builds it (its buildBackInfo). */
fun Activity.assembleCRNBackInfo(rawJSONObject: JSONObject): JSONObject =
    (this as TrainCommonSearchActivityKT).buildBackInfo(rawJSONObject)
