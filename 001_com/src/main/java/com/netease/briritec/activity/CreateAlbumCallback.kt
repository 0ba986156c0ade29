/*
 * Routes the create-album screen's taps and picker results to CreateAlbumActivity, with the mode
 * fixed per instance choosing the action. Tap modes open CreateAlbumsSelectDialogFragment for
 * category, genres, country or release year, or they save or go back. The genres, country and year
 * pickers take their options from the types entry whose name matches the first selected media
 * type. Result modes receive a List<FilterItem>, replace the matching selection list and write the
 * names, or a not-selected hint, into a binding view. A new category result resets all three
 * filter selections, so the category has to be chosen before the other pickers offer anything.
 */
package com.netease.briritec.activity

import android.view.View
import com.netease.briritec.R
import com.netease.briritec.dialog.CreateAlbumsSelectDialogFragment
import com.netease.briritec.log.Ln
import com.netease.briritec.model.FilterItem
import com.ps.framework.utils.getAppString

/**
 * Implements Function1 so one instance can serve as a click or result lambda. v must be a View for
 * tap modes and a List for modes 1 to 4, or the cast throws.
 */
class CreateAlbumCallback(
    val activity: CreateAlbumActivity,
    val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(v: Any?): Unit = when (mode) {
        9 -> {
            v as View
            val categoryOptions = activity.typeItems
            // With no category options the tap opens nothing. The options and the current
            // selection are copied into new ArrayLists, so the dialog gets snapshots rather than
            // the activity's own lists.
            if (categoryOptions.isNotEmpty()) {
                CreateAlbumsSelectDialogFragment.show(
                    fragmentManager = activity.supportFragmentManager,
                    tag = "create_album_select_category",
                    multiSelect = false,
                    options = ArrayList(categoryOptions),
                    selected = ArrayList(activity.selectedMediaTypes),
                    title = getAppString(2131886714)
                )
            }
            Unit
        }

        // Modes 7 and 8 both call save and ignore the tapped View.
        8 -> {
            v as View // 0最外层类型为View,1最外层类型为List
            activity.save()
        }

        7 -> {
            v as View
            activity.save()
        }

        6 -> {
            v as View
            // Going through the dispatcher lets any registered back callbacks run before the
            // default back handling.
            activity.onBackPressedDispatcher.onBackPressed()
        }

        5 -> {
            v as View
            // Year options come from the release_year filter of the types entry named like the
            // first selected media type. For example, selected [Movie] and a Movie entry whose
            // release_year value is [2020, 2021] open a multi-select dialog with those two
            // options. With no selected type, no matching entry or an empty value, the tap does
            // nothing.
            val firstCategory = activity.selectedMediaTypes.firstOrNull()
            if (firstCategory != null) {
                val yearFilter = activity.types
                    .find { it.name == firstCategory.name }
                    ?.filters
                    ?.find { it.key == "release_year" }
                    ?.value
                if (yearFilter != null && yearFilter.isNotEmpty()) {
                    CreateAlbumsSelectDialogFragment.show(
                        fragmentManager = activity.supportFragmentManager,
                        tag = "create_album_select_year",
                        multiSelect = true,
                        options = ArrayList(yearFilter),
                        selected = ArrayList(activity.selectedReleaseYears),
                        title = getAppString(R.string.add_tag_select_year_title)
                    )
                }
            }
            Unit
        }

        4 -> {
            val items = v as List<FilterItem>
            Ln.logWarning("CreateAlbumActivity", "year result, ${items.size}, $items")
            // Clear then addAll replaces the selection with the dialog result. An empty result
            // leaves no years and puts the not-selected hint into binding.r.
            activity.selectedReleaseYears.clear()
            activity.selectedReleaseYears.addAll(items)
            activity.binding.r.setText(
                if (activity.selectedReleaseYears.isEmpty()) {
                    getAppString(R.string.add_tag_select_not_selected_hint)
                } else {
                    activity.selectedReleaseYears.joinToString(", ") { it.name }
                }
            )
            Unit
        }

        3 -> {
            val items = v as List<FilterItem>
            Ln.logWarning("CreateAlbumActivity", "area result, ${items.size}, $items")
            // Same replace-and-display steps as the year result, written to binding.b; items named
            // A and B show as "A, B".
            activity.selectedCountries.clear()
            activity.selectedCountries.addAll(items)
            activity.binding.b.setText(
                if (activity.selectedCountries.isEmpty()) {
                    getAppString(R.string.add_tag_select_not_selected_hint)
                } else {
                    activity.selectedCountries.joinToString(", ") { it.name }
                }
            )
            Unit
        }

        2 -> {
            val items = v as List<FilterItem>
            Ln.logWarning("CreateAlbumActivity", "type result, ${items.size}, $items")
            // Same steps for genres, written to binding.p.
            activity.selectedGenres.clear()
            activity.selectedGenres.addAll(items)
            activity.binding.p.setText(
                if (activity.selectedGenres.isEmpty()) {
                    getAppString(R.string.add_tag_select_not_selected_hint)
                } else {
                    activity.selectedGenres.joinToString(", ") { it.name }
                }
            )
            Unit
        }

        1 -> {
            val items = v as List<FilterItem>
            Ln.logWarning("CreateAlbumActivity", "category result, ${items.size}, $items")

            // check if submit button is enabled
            val binding = activity.binding
            val selectedCategories = activity.selectedMediaTypes

            // This reads the category name from this result when it has one, and otherwise the
            // current categoryInput text.
            val isSubmitEnabled =
                (!binding.i.text.isNullOrEmpty() && !(items.firstOrNull()?.name ?: binding.f.text).isNullOrEmpty())
            // Both binding.l and binding.o follow this one flag, which also needs binding.i to
            // hold text.
            binding.l.isEnabled = isSubmitEnabled
            binding.o.isEnabled = isSubmitEnabled

            // Only the first item is used, and it becomes the single selected media type. An empty
            // result keeps the previous selection.
            val item = items.firstOrNull()
            if (item != null) {
                binding.f.setText(item.name)
                selectedCategories.clear()
                selectedCategories.add(item)
            }
            val tag = item?.name ?: ""
            val filter = activity.types.find { it.name == tag }
            val hasGenres = filter?.filters?.any { it.key == "genres" } == true
            val hasCountry = filter?.filters?.any { it.key == "country" } == true
            val hasReleaseYear = filter?.filters?.any { it.key == "release_year" } == true

            // Each pair of views is shown only when the chosen type's filters contain that key. If
            // no types entry matches the name, all six are hidden.
            binding.p.visibility = if (hasGenres) View.VISIBLE else View.GONE
            binding.q.visibility = if (hasGenres) View.VISIBLE else View.GONE
            binding.b.visibility = if (hasCountry) View.VISIBLE else View.GONE
            binding.c.visibility = if (hasCountry) View.VISIBLE else View.GONE
            binding.r.visibility = if (hasReleaseYear) View.VISIBLE else View.GONE
            binding.s.visibility = if (hasReleaseYear) View.VISIBLE else View.GONE

            // A category change always resets genres, countries and years and their hints, because
            // each picker's options come from the chosen type's filters. This also runs for an
            // empty result.
            activity.selectedGenres.clear()
            binding.p.setText(getAppString(R.string.add_tag_select_not_selected_hint))
            activity.selectedCountries.clear()
            binding.b.setText(getAppString(R.string.add_tag_select_not_selected_hint))
            activity.selectedReleaseYears.clear()
            binding.r.setText(getAppString(R.string.add_tag_select_not_selected_hint))
        }

        0 -> {
            v as View
            val firstCategory = activity.selectedMediaTypes.firstOrNull()
            if (firstCategory != null) {
                // Country picker, built like the year picker but from the filter keyed country.
                val countryFilter = activity.types
                    .find { it.name == firstCategory.name }
                    ?.filters
                    ?.find { it.key == "country" }
                    ?.value
                if (countryFilter != null && countryFilter.isNotEmpty()) {
                    CreateAlbumsSelectDialogFragment.show(
                        fragmentManager = activity.supportFragmentManager,
                        tag = "create_album_select_area",
                        multiSelect = true,
                        options = ArrayList(countryFilter),
                        selected = ArrayList(activity.selectedCountries),
                        title = getAppString(R.string.add_tag_select_area_title)
                    )
                }
            }
            Unit
        }

        else -> {
            v as View
            val firstCategory = activity.selectedMediaTypes.firstOrNull()
            if (firstCategory != null) {
                // Any mode not matched above, including negative values, opens the genres picker
                // built from the filter keyed genres.
                val genresFilter = activity.types
                    .find { it.name == firstCategory.name }
                    ?.filters
                    ?.find { it.key == "genres" }
                    ?.value
                if (genresFilter != null && genresFilter.isNotEmpty()) {
                    CreateAlbumsSelectDialogFragment.show(
                        fragmentManager = activity.supportFragmentManager,
                        tag = "create_album_select_type",
                        multiSelect = true,
                        options = ArrayList(genresFilter),
                        selected = ArrayList(activity.selectedGenres),
                        title = getAppString(R.string.add_tag_select_type_title)
                    )
                }
            }
            Unit
        }
    }
}
