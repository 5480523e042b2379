/*
 * Turns an optional menu and the cart's order lines into the three values a pre-dining screen
 * needs: visible category tabs, visible item rows and a total drafted quantity. Items first get
 * their modifier groups resolved, draft lines are grouped by menu entry to give each row its cart
 * quantity and latest line id, and then rows are filtered by the active tab while tabs with no
 * rows are dropped.
 */
package tech.brarerix.tekliname.core.models

import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.l10n.WeddingPlanStringRes

object PreDiningCatalogBuilder {
  fun build(
    menu: PreDiningMenuDto?,
    lines: List<PreDiningLineDto>,
    activeCategoryId: String,
    language: AppLanguage,
  ): Triple<List<PreDiningDisplayCategory>, List<PreDiningDisplayItem>, Int> {
    val menuData = attachMenuModifiers(menu)
    // A null status counts as draft. Lines with any other status are ignored everywhere, including
    // the returned total.
    val draft = lines.filter { (it.status ?: "draft") == "draft" }
    // Per menu entry key: total drafted quantity and the ids of its lines in order.
    val groups = linkedMapOf<String, Pair<Int, MutableList<Int>>>()
    draft.forEach { line ->
      val key = when {
        // When a line has both ids, the combo id wins. Lines with neither id are left out of the
        // groups but still count toward the total at the end.
        line.menuComboId != null -> "combo:${line.menuComboId}"
        line.menuItemId != null -> "item:${line.menuItemId}"
        else -> return@forEach
      }
      val current = groups[key]
      groups[key] = Pair((current?.first ?: 0) + (line.qty ?: 1), (current?.second ?: mutableListOf()).apply { add(line.id) })
    }

    val categories = buildList {
      add(PreDiningDisplayCategory("all", WeddingPlanStringRes.get(R.string.pre_dining_category_all, language)))
      menuData.categories.orEmpty().forEach { category ->
        add(PreDiningDisplayCategory(category.id.toString(), category.name))
      }
      // The combo tab is added only when the menu has at least one combo.
      if (menuData.combos.orEmpty().isNotEmpty()) {
        add(PreDiningDisplayCategory("combo", WeddingPlanStringRes.get(R.string.pre_dining_category_combo, language)))
      }
    }

    val displayItems = buildList {
      menuData.items.orEmpty().forEach { item ->
        val key = "item:${item.id}"
        val existing = groups[key]
        add(
          PreDiningDisplayItem(
            rowKey = key,
            id = item.id,
            kind = "item",
            categoryId = item.categoryId?.toString() ?: "0",
            name = item.name,
            priceLabel = formatPrice(item.price),
            hasModifiers = item.modifierGroups.orEmpty().isNotEmpty(),
            modifierGroups = item.modifierGroups.orEmpty(),
            cartQty = existing?.first ?: 0,
            lastLineId = existing?.second?.lastOrNull(),
            imageUrl = item.imageUrl?.trim()?.takeIf { it.isNotEmpty() },
            soldOut = item.soldOut == true,
            isHot = item.isHot == true,
          ),
        )
      }
      // Combos come after every item, with no modifiers, and are never sold out or hot.
      menuData.combos.orEmpty().forEach { combo ->
        val key = "combo:${combo.id}"
        val existing = groups[key]
        add(
          PreDiningDisplayItem(
            rowKey = key,
            id = combo.id,
            kind = "combo",
            categoryId = "combo",
            name = combo.name,
            priceLabel = formatPrice(combo.price),
            hasModifiers = false,
            modifierGroups = emptyList(),
            cartQty = existing?.first ?: 0,
            lastLineId = existing?.second?.lastOrNull(),
            imageUrl = combo.imageUrl?.trim()?.takeIf { it.isNotEmpty() },
            soldOut = false,
            isHot = false,
          ),
        )
      }
    }

    // An id that matches no tab gives an empty list.
    val visibleItems = when (activeCategoryId) {
      "all" -> displayItems
      "combo" -> displayItems.filter { it.kind == "combo" }
      else -> displayItems.filter { it.kind == "item" && it.categoryId == activeCategoryId }
    }

    // Tabs with no rows are removed, so an empty menu yields no tabs at all.
    val visibleCategories = categories.filter { category ->
      when (category.id) {
        "all" -> displayItems.isNotEmpty()
        "combo" -> displayItems.any { it.kind == "combo" }
        else -> displayItems.any { it.kind == "item" && it.categoryId == category.id }
      }
    }

    // The count covers every draft line, even those that have no item or combo id.
    return Triple(visibleCategories, visibleItems, draft.sumOf { it.qty ?: 1 })
  }

  private fun attachMenuModifiers(menu: PreDiningMenuDto?): PreDiningMenuDto {
    // A null menu becomes an empty menu, so the build steps see null lists and fall back to empty
    // ones through orEmpty.
    if (menu == null) {
      return PreDiningMenuDto()
    }

    // If two groups share an id, associateBy keeps the last one.
    val groupsById = menu.modifierGroups.orEmpty().associateBy { it.id }
    return menu.copy(
      items = menu.items.orEmpty().map { item ->
        if (item.modifierGroups.orEmpty().isNotEmpty()) {
          item
        } else {
          item.copy(
            modifierGroups = item.modifierGroupIds.orEmpty().mapNotNull { groupsById[it] },
          )
        }
      },
    )
  }

  private fun formatPrice(raw: String?): String {
    // A null or unparseable price shows as 0.00, and String.format uses the default locale's
    // decimal separator.
    val value = raw?.toDoubleOrNull() ?: 0.0
    return String.format("%.2f", value)
  }
}
