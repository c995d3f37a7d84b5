package com.basgeekball.awesomevalidation;

import android.app.Activity;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Stand-in for the awesomevalidation library (no registry here serves it), with only the members
 * the app calls. Each rule matches the whole text of an EditText against a regex.
 */
public class AwesomeValidation {

    private final ValidationStyle style;
    private final List<Rule> rules = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
        this.style = style;
    }

    public void addValidation(Activity activity, int viewId, String regex, int errMsgResId) {
        rules.add(new Rule(activity, viewId, Pattern.compile(regex), errMsgResId));
    }

    /** Sets the error on the first field that fails and returns false; clears all errors when every field passes. */
    public boolean validate() {
        for (Rule rule : rules) {
            EditText field = (EditText) rule.activity.findViewById(rule.viewId);
            if (!rule.pattern.matcher(field.getText().toString()).matches()) {
                field.setError(rule.activity.getString(rule.errMsgResId));
                return false;
            }
        }
        for (Rule rule : rules) {
            ((EditText) rule.activity.findViewById(rule.viewId)).setError(null);
        }
        return true;
    }

    private static class Rule {
        final Activity activity;
        final int viewId;
        final Pattern pattern;
        final int errMsgResId;

        Rule(Activity activity, int viewId, Pattern pattern, int errMsgResId) {
            this.activity = activity;
            this.viewId = viewId;
            this.pattern = pattern;
            this.errMsgResId = errMsgResId;
        }
    }
}
