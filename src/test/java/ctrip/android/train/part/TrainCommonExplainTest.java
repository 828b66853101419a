package ctrip.android.train.part;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ctrip.android.train.part.view.activity.TrainCommonExplainActivity;

import static org.junit.Assert.assertTrue;

/** The explanation screen, opened as the start example opens it. */
@RunWith(RobolectricTestRunner.class)
public class TrainCommonExplainTest {

    @Test
    public void showsTitleAndDescriptionAndCloses() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("title", "乘车须知");
        extras.putString("description", "请提前30分钟到站。");
        Activity activity = Start.open(TrainCommonExplainActivity.class.getName(), extras);
        List<String> texts = Start.visibleTexts(activity);
        assertTrue(texts.toString(), texts.contains("乘车须知"));
        assertTrue(texts.toString(), texts.contains("请提前30分钟到站。"));

        // The title bar's logo closes the page.
        View logo = ((android.view.ViewGroup) activity.findViewById(R.id.train_explain_title)).getChildAt(0);
        logo.performClick();
        assertTrue(activity.isFinishing());
    }
}
