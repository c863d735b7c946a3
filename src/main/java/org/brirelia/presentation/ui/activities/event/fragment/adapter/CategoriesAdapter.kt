/*
 * Shows a checkable list of categories. Tapping a row toggles that category's isChecked flag,
 * redraws all rows, then writes the category back through an ORMLite Dao from the optional
 * DatabaseHelper. The list passed in is shared state: the adapter changes its elements in place,
 * and getCheckedCategories reads the same flags, including toggles whose database write failed.
 */
package org.brirelia.presentation.ui.activities.event.fragment.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.j256.ormlite.dao.Dao

import java.sql.SQLException

import org.brirelia.R
import org.brirelia.presentation.ui.activities.event.api.Category
import org.brirelia.presentation.ui.db.DatabaseHelper
import org.brirelia.presentation.ui.utils.L

class CategoriesAdapter(private val categoriesList: ArrayList<Category>, private val helper: DatabaseHelper?) :
    RecyclerView.Adapter<CategoriesAdapter.CategoriesHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoriesHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.categories_list_item, parent, false)
        return CategoriesHolder(view)
    }

    override fun onBindViewHolder(holder: CategoriesHolder, position: Int) {
        holder.bind(categoriesList[position])

        // The listener captures position at bind time and looks the item up in categoriesList on
        // each tap. The flag is flipped in memory first, so notifyDataSetChanged redraws the
        // checkbox before the database write runs.
        holder.categoryItem.setOnClickListener {
            categoriesList[position].isChecked = !categoriesList[position].isChecked
            notifyDataSetChanged()
            updateCategory(categoriesList[position])
        }
    }

    override fun getItemCount(): Int = categoriesList.size

    /**
     * With a null helper or a null Dao, nothing is stored. An SQLException is caught and passed to
     * L.e rather than rethrown, so the in-memory toggle is kept.
     */
    private fun updateCategory(category: Category) {
        try {
            val dao: Dao<Category, String>? = helper?.getDao(Category::class.java)
            if (dao != null) dao.update(category)
        } catch (e: SQLException) {
            L.e(e.toString())
        }
    }

    inner class CategoriesHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val categoryItem: ConstraintLayout = itemView.findViewById(R.id.category_item)
        var title: TextView = itemView.findViewById(R.id.title)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkBox)

        fun bind(category: Category) {
            title.text = category.name
            // Set on every bind, so a recycled row never keeps the previous category's check
            // state.
            checkBox.isChecked = category.isChecked
        }
    }

    /**
     * Returns a new list of the checked items in their original order, or an empty list when none
     * are checked.
     */
    fun getCheckedCategories(): ArrayList<Category> {
        val categories = ArrayList<Category>()

        for (category in categoriesList) if (category.isChecked) categories.add(category)

        return categories
    }
}
