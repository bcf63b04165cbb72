/*
 * Adds a numeric kind to JsonSerializable so receipts can tell their lines apart.
 */
package ru.obvonex.drivers10.jpos.fptr.documents.entities;

/**
 * One line of a receipt. type() is Consts.ITEM_TEXT (1), ITEM_BARCODE (2) or ITEM_POSITION (3).
 */
public interface Item extends JsonSerializable {
    int type();
}
