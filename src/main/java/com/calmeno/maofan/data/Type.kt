/*
 * Lists the categories a BillRecord stores in its type field.
 */
package com.calmeno.maofan.data

enum class Type {

    REPAST, TREATMENT, TRANSPORTATION, SHOP, RECREATION, OTHER_INCOME, OTHER, LODGING, WATER,

    POCKET, BONUS, SALARY;

}
