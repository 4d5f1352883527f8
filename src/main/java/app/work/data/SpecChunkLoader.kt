package app.work.data

/** One chunk of work-spec ids for [holder]: kind 0 loads their tags, kind 1 their progress. */
class SpecChunkLoader(val holder: TypedHolder, val kind: Int) : (HashMap<String, ArrayList<Any>>) -> Unit {
    override fun invoke(chunk: HashMap<String, ArrayList<Any>>) {
        if (kind == 0) holder.loadTagsForSpecs(chunk) else holder.loadProgressForSpecs(chunk)
    }
}
