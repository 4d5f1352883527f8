package app.resources;

import com.pack.deeply.words.R;

/** The app's layouts under the name the rule screen imports. */
public final class LayoutResources {
    public static final int fragment_add_rules = R.layout.fragment_add_rules;
}
