/*
 * Three kinds a workflow can have: Unknown, Url and Resource.
 */
package com.evdetia.eltedor.workflow

enum class WorkflowType {
    Unknown,
    Url,
    Resource,
}
