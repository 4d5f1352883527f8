package event

/** The DNS setting changed while connected. */
class DnsSettingEvent
