package source

/** An item a media source gives. */
interface SourceItem

/** Owns the items a [SourceItem] mapper passes. */
interface SourceOwner
