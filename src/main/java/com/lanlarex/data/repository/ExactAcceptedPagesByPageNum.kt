/*
 * Sorts cached pages by ascending page number, so pages 5, 2 become 2, 5.
 */
package com.lanlarex.data.repository

import com.lanlarex.data.model.PageResult
import java.util.Comparator

/** 按页码升序排列缓存分页。 */
public class ExactAcceptedPagesByPageNum<T> : Comparator<T> {
  /**
   * Each argument must be a PageResult, or the cast throws ClassCastException.
   */
  public override fun compare(a: T, b: T): Int = compareValues((a as PageResult<*>).pageNum, (b as PageResult<*>).pageNum)
}
