// Stand-in for Firebase Remote Config's fetch-throttled exception under its renamed name.
package K6

class f_2(message: String) : Exception(message)
