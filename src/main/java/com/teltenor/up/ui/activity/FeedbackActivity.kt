package com.teltenor.up.ui.activity

import android.text.SpannableString
import android.view.LayoutInflater
import app.base.BaseActivity
import com.teltenor.up.R
import com.teltenor.up.manager.ConnectivityChecker
import com.teltenor.up.manager.ThinkUpApplicationManager
import databinding.FeedbackBinding
import factory.AffirmationViewModelFactory
import listeners.ClickListener
import services.BillingHolder
import spans.bold
import store.ViewModelStoreProvider
import app.affirmation2.ContentViewModel

class FeedbackActivity :
    BaseActivity<ContentViewModel, AffirmationViewModelFactory, FeedbackBinding>(
        ContentViewModel::class.java
    ) {

    override fun getTitleResId() = R.string.feedback_title

    override fun getToolbarColorResId() = R.color.common_background_dark

    override fun createViewModel(
        manager: ThinkUpApplicationManager,
        factory: ViewModelStoreProvider
    ): AffirmationViewModelFactory {
        // The view model is built right away; the factory only hands it out.
        val viewModel = ContentViewModel(
            manager.resources,
            ConnectivityChecker.getInstance(manager),
            factory,
            BillingHolder.Instance
        )
        return AffirmationViewModelFactory(manager) { viewModel }
    }

    override fun inflateBinding(inflater: LayoutInflater) =
        FeedbackBinding.inflate(inflater)

    override fun onBindingReady(binding: FeedbackBinding) {
        binding.run {
            val title = getString(R.string.feedback_text_title)
            val text = SpannableString(getString(R.string.feedback_text, title))
            text.bold(title)
            textView.text = text
            button.setOnClickListener(ClickListener(this@FeedbackActivity, 8))
        }
    }
}
