/*
 * Shows a feedback screen whose body text has its title part in bold, and lets the user start an
 * e-mail with their feedback. The base activity calls createViewModel, inflateBinding and
 * onBindingReady to set the screen up, while titleResId and toolbarColorResId give the toolbar its
 * text and colour. sendFeedback builds a mailto intent with a fixed subject and opens it through a
 * system chooser.
 */
package com.teltenor.up.ui.activity

import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.view.LayoutInflater
import app.base.BaseActivity
import app.billing.AppServiceContainer
import com.teltenor.up.R
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.FeedbackBinding
import factory.AffirmationViewModelFactory
import spans.bold
import com.github.terrakok.cicerone.Router
import app.affirmation2.ContentViewModel

class FeedbackActivity :
    BaseActivity<FeedbackBinding, ContentViewModel>(
        ContentViewModel::class.java
    ) {

    override val titleResId: Int? = R.string.feedback_title

    override val toolbarColorResId: Int? = R.color.common_background_dark

    override fun createViewModel(
        manager: ThinkUpApplicationManager,
        router: Router
    ): AffirmationViewModelFactory {
        // The view model is built right away; the factory only hands it out.
        val viewModel = ContentViewModel(
            manager.resources,
            ConnectivityChecker.getInstance(manager),
            router,
            AppServiceContainer.create(manager).billingRepository
        )
        // Each time the factory is asked, the lambda returns the same view model instance that was
        // created above.
        return AffirmationViewModelFactory(manager) { viewModel }
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        FeedbackBinding.inflate(inflater)

    override fun onBindingReady(binding: FeedbackBinding) {
        binding.run {
            val title = getString(R.string.feedback_text_title)
            // The title is inserted into the body text as a format argument, and that same title
            // text is then passed to bold.
            val text = SpannableString(getString(R.string.feedback_text, title))
            text.bold(title)
            textView.text = text
            button.setOnClickListener(ActivityClickListener(this@FeedbackActivity, 8))
        }
    }

    /** Opens the user's e-mail app with a feedback message to write and send. */
    fun sendFeedback() {
        // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle e-mail, and
        // since no recipient is set, the user fills it in.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject))
        startActivity(Intent.createChooser(intent, getString(R.string.feedback_button)))
    }
}
