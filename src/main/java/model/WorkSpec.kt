package model

import work.Constraints

/** A unit of work and its constraints. */
data class WorkSpec(val id: String, val constraints: Constraints = Constraints())
