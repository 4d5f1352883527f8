/*
 * Fills the two texts from the launching intent's extras; a missing extra gives null, which leaves
 * that text empty.
 */
package com.pack.deeply.words.pages.activity

import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.pack.deeply.words.R

/** Shows one FAQ answer: extras "question" and "answer". */
class DetailQuestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_detail_question)
        // The !! throws if the layout has no tv_question or tv_answer view.
        findViewById<TextView>(R.id.tv_question)!!.text = intent.getStringExtra("question")
        findViewById<TextView>(R.id.tv_answer)!!.text = intent.getStringExtra("answer")
    }
}
