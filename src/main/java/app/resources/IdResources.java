package app.resources;

import com.pack.deeply.words.R;

/** The app's view ids under the name the rule screen imports. */
public final class IdResources {
    public static final int guide_line = R.id.guide_line;
    public static final int null_iv = R.id.null_iv;
    public static final int recyclerView = R.id.recyclerView;
}
