/*
 * A callback over two lists of string, bytes and string triples that ignores both lists.
 */
package com.velrezo.feedback

internal val stashInfoNoOp: (
    List<Triple<String,ByteArray,String>>,
    List<Triple<String,ByteArray,String>>
) -> Unit = { _, _ -> }
