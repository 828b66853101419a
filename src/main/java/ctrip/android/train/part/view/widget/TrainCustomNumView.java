/*
 * A compound row widget that inflates its own layout into itself. It keeps references to a
 * service-name label, a count label, a type label and three images. It registers itself as the
 * click listener of the down and up images.
 */
package ctrip.android.train.part.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ctrip.android.train.part.R;
import ctrip.base.logical.component.widget.CtripTextView;

public class TrainCustomNumView extends LinearLayout implements View.OnClickListener {
    private TextView serviceNameText;
    private CtripTextView numsText;
    private CtripTextView typeText;
    private ImageView downImage;
    private ImageView upImage;
    private ImageView arrowImage;

    /**
     * Each constructor calls initView, so the child references and click wiring are set up
     * whichever constructor the framework or caller uses.
     */
    public TrainCustomNumView(Context context) {
        super(context);
        initView(context);
    }

    public TrainCustomNumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TrainCustomNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the layout's children to this LinearLayout. The
        // returned view is therefore this widget, and the lookups below search it.
        View view = LayoutInflater.from(context).inflate(R.layout.train_customnum_layout, this);
        serviceNameText = view.findViewById(R.id.custom_servicename);
        numsText = view.findViewById(R.id.custom_nums);
        typeText = view.findViewById(R.id.custom_type);
        downImage = view.findViewById(R.id.custom_down);
        // Only the down and up images route clicks to onClick; the arrow image gets no listener.
        downImage.setOnClickListener(this);
        upImage = view.findViewById(R.id.custom_up);
        upImage.setOnClickListener(this);
        arrowImage = view.findViewById(R.id.custom_arrow);
    }

    @Override
    public void onClick(View v) {

    }
}
