package app.activity.actions;

import android.text.Editable;
import android.text.TextWatcher;

import com.pack.deeply.words.pages.activity.CustomDNSActivity;

import databinding.ActivityCustomDnsBinding;

import kotlin.text.StringsKt;

/**
 * Keeps CustomDNSActivity.customDns in step with the DNS field, and adds a dot after the first
 * address part.
 */
public final class DnsInputWatcher implements TextWatcher {
    public final CustomDNSActivity activity;
    public boolean updating;

    public DnsInputWatcher(CustomDNSActivity customDNSActivity) {
        this.activity = customDNSActivity;
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        // updating is set while this watcher edits the field itself. The nested callbacks that
        // edit triggers return at once, so the watcher does not react to its own change.
        if (updating) return;
        String trimmed;
        // A null editable stores "".
        activity.setCustomDns((editable == null || (trimmed = StringsKt.trim((CharSequence) editable.toString()).toString()) == null) ? "" : trimmed);
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        String trimmed;
        if (updating) return;
        String text = (charSequence == null || (trimmed = StringsKt.trim((CharSequence) charSequence.toString()).toString()) == null) ? "" : trimmed;
        // After three digits typed at the end, append the dot of the next address part
        if (text.length() == 3 && before == 0 && !kotlin.text.u_2.k(text, ".", false) && text.length() == start + count) {
            // Every character must be a digit, so only the first address part can qualify.
            for (int index = 0; index < text.length(); index++) {
                if (!Character.isDigit(text.charAt(index))) return;
            }
            updating = true;
            ActivityCustomDnsBinding customDnsBinding = (ActivityCustomDnsBinding) activity.binding;
            if (customDnsBinding != null) customDnsBinding.getIpEdit().setText(text.concat("."));
            ActivityCustomDnsBinding customDnsBinding2 = (ActivityCustomDnsBinding) activity.binding;
            if (customDnsBinding2 != null) customDnsBinding2.getIpEdit().setSelection(text.length() + 1);
            updating = false;
        }
    }
}
