package ctrip.android.train.utils

import android.app.Activity
import android.view.View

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

/**
 * The answer handed back to a CRN page: {"trainBusinessObj": {"data": raw, "code": 1,
 * "messenger": ""}}. A failure is logged and the object built so far returned.
 */
fun Activity.assembleCRNBackInfo(rawJSONObject: JSONObject): JSONObject {
    val callBackObj = JSONObject()
    try {
        val trainBusinessObj = JSONObject()
        trainBusinessObj.put("data", rawJSONObject)
        trainBusinessObj.put("code", 1)
        trainBusinessObj.put("messenger", "")
        callBackObj.put("trainBusinessObj", trainBusinessObj)
    } catch (e: Exception) {
        TrainExceptionLogUtil.logException(javaClass.name, "assembleCRNBackInfo", e)
    }
    return callBackObj
}
