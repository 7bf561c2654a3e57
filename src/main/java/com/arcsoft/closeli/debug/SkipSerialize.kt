package com.arcsoft.closeli.debug

/** Marks a field or class that the debug data screen leaves out of its JSON reports. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SkipSerialize

/** Marks a field or class that the debug data screen's JSON leaves out when it reads one back. */
@Target(AnnotationTarget.FIELD, AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
annotation class SkipDeserialize
