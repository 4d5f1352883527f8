// Stand-in for the Vungle SDK's MRAID command arguments (a JSON object).
package format

class IntToStringFormatter(val values: Map<String, String>)
