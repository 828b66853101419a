/*
 * Shows a title and a description taken from the launching intent's extras, keyed by the two
 * companion constants, on the train_ctrip_explain_view layout. If the extras or either entry are
 * missing, the matching view gets null text.
 */
package ctrip.android.train.part.view.activity

import ctrip.android.train.part.R
import android.os.Bundle
import ctrip.android.basebusiness.ui.text.CtripTextView
import ctrip.android.basebusiness.ui.text.CtripTitleView
import ctrip.android.train.view.activity.TrainBaseActivity

class TrainCommonExplainActivityKT : TrainBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the page code is already set while the base activity
        // runs its own creation.
        PageCode = "train_explain"
        super.onCreate(savedInstanceState)
        setContentView(R.layout.train_ctrip_explain_view)
        val titleView = findViewById<CtripTitleView>(R.id.title)
        titleView.setTitleText(intent.extras?.getString(titleKey))
        val descriptionTextView = findViewById<CtripTextView>(R.id.description_text)
        descriptionTextView.text = intent.extras?.getString(descriptionKey)
    }

    companion object {
        private const val titleKey = "title"
        private const val descriptionKey = "description"
    }
}
