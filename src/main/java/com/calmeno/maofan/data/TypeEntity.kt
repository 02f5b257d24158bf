/*
 * Pairs a Type with its name, an integer typeRes and a mutable selection flag.
 */
package com.calmeno.maofan.data

data class TypeEntity(var type: Type, var typeName: String, var typeRes: Int, var isSelect: Boolean)
