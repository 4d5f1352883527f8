package adunits

/** An ad unit, known by its id. */
class AdUnit(val id: String)
