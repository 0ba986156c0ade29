/*
 * Mutable list that collects LegalDocs entries inside the login options DSL.
 */
package com.ps.login.options

@LoginUIOptionDsl
class LegalDocsBuilder {
    val docs = mutableListOf<LegalDocs>()
}
