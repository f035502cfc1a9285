package com.tortavik.app.ui.task

/**
 * One task: its reward number and type (1 cash, else coins), its state, and for a task done in
 * steps how many there are and how many are done.
 */
data class TaskItem(
    val title: String,
    val describe: String,
    val number: Int,
    val state: Int,
    val type: Int = 0,
    val total: Int? = null,
    val now: Int? = null
)
