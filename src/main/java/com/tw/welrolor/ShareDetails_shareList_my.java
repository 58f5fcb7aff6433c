package com.tw.welrolor;

/**
 * A row of the own-shares list; no field is read.
 */
public class ShareDetails_shareList_my {
}
