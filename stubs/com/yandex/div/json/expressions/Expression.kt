// Stand-in for Yandex DivKit's expression holding a value.
package com.yandex.div.json.expressions

class Expression<T>(val value: T)
