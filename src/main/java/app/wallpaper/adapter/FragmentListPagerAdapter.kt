/*
 * Supplies a ViewPager with a fixed list of fragments, where page count and page order come
 * straight from that list.
 */
package app.wallpaper.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class FragmentListPagerAdapter(fm: FragmentManager, listData: List<Fragment>) :
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private var fragments: List<Fragment> = listData

    override fun getCount() = fragments.size

    /**
     * Returns the stored fragment at the position as is, so every index below getCount must exist
     * in the list.
     */
    override fun getItem(position: Int) = fragments.get(position)
}
