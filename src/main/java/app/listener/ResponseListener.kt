package app.listener

/** Callback held beside a checkbox (CheckboxHolder); no member is called yet. */
interface ResponseListener
