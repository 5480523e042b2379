/*
 * A region picker: a read-only text field shows the saved label or a language-dependent
 * placeholder, and a transparent overlay opens a three-step dialog. The dialog reads province,
 * city and district lists from ChinaRegionPCA and pre-selects indices by resolving the current
 * label. The user then walks from province to city to district. Picking a district formats a
 * label, passes it to onRegionLabelChange and closes the dialog. The field owns only showDialog;
 * the dialog owns the current step and the three indices.
 */
package tech.brarerix.tekliname.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import tech.brarerix.tekliname.R
import tech.brarerix.tekliname.core.AppLanguage
import tech.brarerix.tekliname.core.ChinaRegionPCA
import tech.brarerix.tekliname.ui.L10nText
import tech.brarerix.tekliname.ui.ThemedText

/**
 * 地区字段：只读输入框 + 整框点击 → 对话框，
 * 省 → 市 → 区县 三级联动（[ChinaRegionPCA]）。
 *
 * 输入框 onValueChange 是空实现：唯一写入入口是对话框确认。
 */
@Composable
fun WeddingPlanRegionField(
    regionLabel: String,
    onRegionLabelChange: (String) -> Unit,
    language: AppLanguage,
    modifier: Modifier = Modifier,
) {
    // Both dismiss and confirm set this back to false, which removes the dialog from composition.
    var showDialog by remember { mutableStateOf(false) }
    val placeholder = if (language == AppLanguage.UG) {
        "رايون تاللاڭ（ئۆلكە/شەھەر/ناھىيە）"
    } else {
        "请选择省 / 市 / 区县"
    }
    // A whitespace-only label also shows the placeholder, and the placeholder is passed as the
    // field's value, so it renders as ordinary text rather than as a hint.
    val displayText = regionLabel.ifBlank { placeholder }

    Box(modifier = modifier.fillMaxWidth()) {
        // With enabled = false the field takes no focus or taps, and the disabled colours keep it
        // looking like an active field.
        OutlinedTextField(
            value = displayText,
            onValueChange = {},
            enabled = false,
            readOnly = true,
            singleLine = true,
            label = { L10nText(R.string.wedding_plans_region, language = language) },
            leadingIcon = { Icon(imageVector = Icons.Default.LocationOn, contentDescription = null) },
            modifier = Modifier.fillMaxWidth(),
            colors = OutlinedTextFieldDefaults.colors(
                disabledTextColor = MaterialTheme.colorScheme.onSurface,
                disabledBorderColor = MaterialTheme.colorScheme.outline,
                disabledLabelColor = MaterialTheme.colorScheme.onSurfaceVariant,
                disabledLeadingIconColor = MaterialTheme.colorScheme.onSurfaceVariant,
            ),
        )
        // 输入框处于禁用状态，由覆盖其上的 Box 接住整框点击，打开选择器。
        Box(
            modifier = Modifier
                .matchParentSize()
                .clickable { showDialog = true },
        )
    }

    if (showDialog) {
        val dismiss = { showDialog = false }
        // The label is reported before the dialog is hidden.
        val confirm = { label: String -> onRegionLabelChange(label); showDialog = false }
        RegionCascadeDialog(
            regionLabel = regionLabel,
            language = language,
            onDismiss = dismiss,
            onConfirm = confirm,
        )
    }
}

/** 省 → 市 → 区县 逐级选择对话框。 */
@Composable
private fun RegionCascadeDialog(
    regionLabel: String,
    language: AppLanguage,
    onDismiss: () -> Unit,
    onConfirm: (String) -> Unit,
) {
    // The three indices below all point into this list.
    val provinces = ChinaRegionPCA.getProvinces()

    // 打开对话框时按已有 regionLabel 预定位三级索引；找不到退回乌鲁木齐/天山区。
    val initialIndices = remember(regionLabel) {
        // The dialog leaves composition whenever it closes, so every reopening remembers fresh
        // values and resolves the current label again.
        resolveIndices(regionLabel, provinces)
    }
    // 当前层级：0=省级列表 1=市级列表 2=区县列表
    var step by remember { mutableIntStateOf(0) }
    // step starts at 0, so the dialog always opens on the province list, even when the label
    // resolved to a deeper selection.
    var provinceIndex by remember { mutableIntStateOf(initialIndices.first) }
    var cityIndex by remember { mutableIntStateOf(initialIndices.second) }
    var districtIndex by remember { mutableIntStateOf(initialIndices.third) }

    val title = when (step) {
        0 -> if (language == AppLanguage.UG) "ئۆلكە تاللاڭ" else "选择省份"
        1 -> if (language == AppLanguage.UG) "شەھەر تاللاڭ" else "选择城市"
        else -> if (language == AppLanguage.UG) "ناھىيە تاللاڭ" else "选择区县"
    }

    val items = when (step) {
        0 -> provinces.map { it.name }
        // getOrNull with orEmpty turns an out-of-range index into an empty list instead of an
        // exception.
        1 -> provinces.getOrNull(provinceIndex)?.cities?.map { it.name }.orEmpty()
        else -> provinces.getOrNull(provinceIndex)?.cities?.getOrNull(cityIndex)?.districts.orEmpty()
    }
    // The row whose index equals this value gets the check mark. For example, a label resolved to
    // (3, 1, 2) marks province 3 on the first step.
    val selected = when (step) {
        0 -> provinceIndex
        1 -> cityIndex
        else -> districtIndex
    }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (step > 0) {
                // The back button occupies the confirm slot and appears only after the first step.
                // Going back keeps the indices, so the earlier choice stays checked.
                TextButton(onClick = { step -= 1 }) {
                    Text(if (language == AppLanguage.UG) "قايتىش" else "上一步")
                }
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text(if (language == AppLanguage.UG) "بىكار" else "取消")
            }
        },
        title = { ThemedText(title, language = language) },
        text = {
            LazyColumn(modifier = Modifier.heightIn(max = 360.dp)) {
                itemsIndexed(items) { index, name ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable {
                                // Choosing at one level resets the lower indices to 0. This keeps
                                // them in range for the new parent, and the next list shows its
                                // first entry as checked.
                                when (step) {
                                    0 -> {
                                        provinceIndex = index
                                        cityIndex = 0
                                        districtIndex = 0
                                        step = 1
                                    }
                                    1 -> {
                                        cityIndex = index
                                        districtIndex = 0
                                        step = 2
                                    }
                                    else -> {
                                        // The indices used below were all set by rows clicked at
                                        // the earlier steps.
                                        districtIndex = index
                                        val province = provinces[provinceIndex]
                                        val city = province.cities[cityIndex]
                                        // getOrElse falls back to an empty district instead of
                                        // throwing.
                                        val district = city.districts.getOrElse(index) { "" }
                                        onConfirm(
                                            ChinaRegionPCA.formatLabel(
                                                province.name,
                                                city.name,
                                                district,
                                            ),
                                        )
                                    }
                                }
                            }
                            .padding(vertical = 12.dp, horizontal = 4.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // weight(1f) fills the free width, which pushes the check icon to the
                        // row's end.
                        ThemedText(name, modifier = Modifier.weight(1f), language = language)
                        if (index == selected) {
                            Icon(
                                imageVector = Icons.Default.Check,
                                contentDescription = null,
                                tint = MaterialTheme.colorScheme.primary,
                            )
                        }
                    }
                }
            }
        },
    )
}

/** 回显用：parseLabel 成功且省份匹配时按名称定位三级索引；否则用新疆/乌鲁木齐/天山区兜底。 */
private fun resolveIndices(
    regionLabel: String,
    provinces: List<ChinaRegionPCA.Province>,
): Triple<Int, Int, Int> {
    // A null parse result skips straight to the default lookup below.
    ChinaRegionPCA.parseLabel(regionLabel)?.let { (province, city, district) ->
        val pi = provinces.indexOfFirst { it.name == province }
        // Only the province has to match by name. A city or district that is not found becomes
        // index 0: if province 5 matches but its city does not, ci is -1, becomes 0, and the
        // district is then searched in city 0.
        if (pi >= 0) {
            val cities = provinces[pi].cities
            val ci = cities.indexOfFirst { it.name == city }.coerceAtLeast(0)
            val districts = cities.getOrNull(ci)?.districts.orEmpty()
            val di = districts.indexOfFirst { it == district }.coerceAtLeast(0)
            return Triple(pi, ci, di)
        }
    }
    // The defaults match names by substring, and a missing province falls back to index 0.
    val pi = provinces.indexOfFirst { it.name.contains("新疆") }.coerceAtLeast(0)
    val cities = provinces[pi].cities
    val ci = cities.indexOfFirst { it.name.contains("乌鲁木齐") }.coerceAtLeast(0)
    val districts = cities.getOrNull(ci)?.districts.orEmpty()
    val di = districts.indexOfFirst { it.contains("天山") }.coerceAtLeast(0)
    // Each default level that matches nothing ends up at index 0.
    return Triple(pi, ci, di)
}
