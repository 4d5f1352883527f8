// Stand-in for the CAS mediation SDK: the result an init listener gets (InitialConfiguration):
// the error, settings, country, whether consent is required, and the consent flow status.
package initialization

class DnsClickListener(val error: String?, val settings: Any, val countryCode: String?, val isConsentRequired: Boolean, val consentFlowStatus: Int)
