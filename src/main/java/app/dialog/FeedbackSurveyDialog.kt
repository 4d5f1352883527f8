/*
 * Shows a dialog whose whole content is one padded text view with the survey message, built in
 * code without a layout.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView
import com.pack.deeply.words.R

/** The feedback survey prompt a push can ask for. */
class FeedbackSurveyDialog(context: Context, style: Int) : Dialog(context, style) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The padding is in raw pixels, so it looks smaller on denser screens.
        setContentView(TextView(context).apply { setText(R.string.feedback_survey_content); setPadding(48, 48, 48, 48) })
    }
}
