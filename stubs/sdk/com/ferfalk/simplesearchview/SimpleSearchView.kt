// Stand-in for SimpleSearchView (not served by Maven Central), written from its callers: a search
// bar over the toolbar with one EditText (id searchEditText). The keyboard's action submits the text
// and closes the bar.
package com.ferfalk.simplesearchview

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.FrameLayout

class SimpleSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String): Boolean

        fun onQueryTextChange(newText: String): Boolean

        fun onQueryTextCleared(): Boolean
    }

    private var listener: OnQueryTextListener? = null

    private val editText = EditText(context).apply {
        id = R.id.searchEditText
        isSingleLine = true
        setBackgroundColor(Color.WHITE)
        setOnEditorActionListener { _, _, _ ->
            listener?.onQueryTextSubmit(text.toString())
            closeSearch()
            true
        }
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable?) {
                if (s.isNullOrEmpty()) listener?.onQueryTextCleared() else listener?.onQueryTextChange(s.toString())
            }
        })
    }

    init {
        addView(editText, LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    fun setOnQueryTextListener(listener: OnQueryTextListener) {
        this.listener = listener
    }

    fun showSearch() {
        visibility = View.VISIBLE
        editText.requestFocus()
    }

    fun closeSearch() {
        visibility = View.GONE
    }
}
