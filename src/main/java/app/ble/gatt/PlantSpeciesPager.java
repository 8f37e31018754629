/*
 * Holds the full species list in one process-wide instance and hands it to callers in windows of
 * at most 100 entries, copied into a single reused array. setPlants must run before any paging or
 * filtering: it fills allSpecies and a parallel searchKeys array whose entry i is that species'
 * name followed by its pinyin. filter, removeFromFilter and filterByCategory collect positions in
 * allSpecies into filteredIndexes and switch to filtered mode through reloadPage, while
 * loadFirstPage and clearFilter return to the full list. loadMore and isAllSelected then move
 * pageOffset by 100, and getSpecies, getVisibleCount and findIndexByPlantId read only the current
 * window.
 */
package app.ble.gatt;

import app.util.AppConstants;
import android.text.TextUtils;

import com.garvebex.gillii.protocol.terminal.object.PlantSpecies;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.duguying.pinyin.PinyinException;
import net.duguying.pinyin.Pinyin;

public class PlantSpeciesPager {

    private static PlantSpeciesPager instance;
    private Pinyin pinyinConverter;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one.
     */
    public static PlantSpeciesPager getInstance(){

        if (instance == null) {
            synchronized (PlantSpeciesPager.class){
                if(instance == null){
                    instance = new PlantSpeciesPager();
                }
            }
        }

        return instance;
    }

    /**
     * visibleCount is how many leading entries of page are valid, pageOffset and loadedCount are
     * the start and exclusive end of the window within the active list, and filteredCount is the
     * size of filteredIndexes.
     */
    private int visibleCount, filteredCount, loadedCount;
    private int pageOffset;

    /**
     * Reused window buffer; entries past visibleCount can still hold species from an earlier
     * window, so every reader is bounded by visibleCount.
     */
    private PlantSpecies[] page = new PlantSpecies[100];
    private PlantSpecies[] allSpecies;
    private boolean filtered;

    private String[] searchKeys;
    private List<Integer> filteredIndexes;

    private PlantSpeciesPager() {

    }

    /**
     * Shows the first window of the filtered result: with 250 matches it copies matches 0..99 and
     * sets loadedCount to 100, so hasMore returns true; with 0 matches nothing is copied.
     */
    private void reloadPage(){
        filteredCount = filteredIndexes.size();
        filtered = true;
        pageOffset = 0;
        if (filteredCount > 100) {
            loadedCount = visibleCount = 100;
        }
        else{
            loadedCount = visibleCount = filteredCount;
        }

        for (int i = 0; i < visibleCount; ++i) {
            page[i] = allSpecies[filteredIndexes.get(i)];
        }
    }

    /**
     * Searches only the current window and returns a position in page, not in allSpecies, so a
     * species in another window gives -1.
     */
    public int findIndexByPlantId(int plantId){

        for (int i = 0; i < visibleCount; ++i) {
            if (page[i] != null && page[i].plantId == plantId)
                return i;
        }
        return -1;
    }

    public PlantSpecies[] getPage() {
        return page;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public boolean hasData(){
        return allSpecies != null && allSpecies.length > 0;
    }

    /**
     * Compares the end of the current window with the size of whichever list is active.
     */
    public boolean hasMore() {

        if (filtered) {
            return loadedCount < filteredCount;
        }
        else {
            return loadedCount < totalCount;
        }
    }

    /**
     * Moves the window back one page and refills it, returning false when already at the first
     * window. Example: pageOffset 200 becomes 100, loadedCount 200, visibleCount 100.
     */
    public boolean isAllSelected() {

        if (pageOffset < 100) {
            return false;
        }

        pageOffset -= 100;
        loadedCount = pageOffset + 100;
        visibleCount = 100;
        if (loadedCount < 100) {
            loadedCount = 100;
        }

        if (filtered) {
            for (int i = 0; i < visibleCount; ++i){
                int nPos = pageOffset + i;
                page[i] = allSpecies[filteredIndexes.get(nPos)];
            }
        }
        else {

            System.arraycopy(allSpecies, pageOffset, page, 0, visibleCount);
        }

        return true;
    }

    /**
     * Advances the window by 100; visibleCount first holds how many entries remain past
     * loadedCount, then is capped at 100. Example with 250 species: the second call gives
     * pageOffset 200, loadedCount 250 and visibleCount 50, copying allSpecies[200..249].
     */
    public boolean loadMore() {

        if (filtered) {
            visibleCount = filteredCount - loadedCount;
        }
        else {
            visibleCount = totalCount - loadedCount;
        }

        if (visibleCount <= 0) {
            return false;
        }

        if (visibleCount >= 100) {
            pageOffset += 100;
            loadedCount += 100;
            visibleCount = 100;
        }
        else {
            pageOffset += 100;
            loadedCount += visibleCount;
        }

        if (filtered) {
            for (int i = 0; i < visibleCount; ++i){
                int nPos = pageOffset + i;
                page[i] = allSpecies[filteredIndexes.get(nPos)];
            }
        }
        else {

            // Keeps arraycopy from reading past the end of allSpecies.
            if (pageOffset + visibleCount > totalCount) {
                visibleCount = totalCount - pageOffset;
            }
            System.arraycopy(allSpecies, pageOffset, page, 0, visibleCount);
        }

        return true;
    }

    /**
     * Leaves filteredIndexes as it is and shows the first window of the full list again.
     */
    public void clearFilter(){
        filtered = false;

        pageOffset = 0;
        if (totalCount > 100) {
            loadedCount = visibleCount = 100;
        }
        else {
            visibleCount = totalCount;
            loadedCount = visibleCount;
        }

        System.arraycopy(allSpecies, pageOffset, page, 0, visibleCount);
    }

    /**
     * setPlants must run first, since arraycopy needs allSpecies. This returns to unfiltered
     * mode.
     */
    public void loadFirstPage(){
        filtered = false;
        visibleCount = totalCount < 100 ? totalCount : 100;
        pageOffset = 0;
        loadedCount = visibleCount;

        System.arraycopy(allSpecies, 0, page, 0, loadedCount);
    }

    // up to three letters are treated as pinyin letters to match one by one
    private char[] toLetterChars(String content){

        boolean allLetters = false;
        // An empty query matches and yields an empty array; four or more letters, or any
        // non-letter, yields null.
        if(Pattern.compile("[a-zA-Z]{0,3}").matcher(content).matches()) {
            allLetters = true;
        }

        return allLetters ? content.toCharArray() : null;
    }

    /**
     * Picks one of three rules by a marker substring in trait; any other trait empties the result,
     * so reloadPage shows zero entries.
     */
    public void filterByCategory(String trait){

        if (filteredIndexes == null) {
            filteredIndexes = new ArrayList<>(50);
        }

        if (trait.indexOf("花期",0) > -1) {

            trait = trait.replaceAll("花期","");

            int month;

            try {
                // Whatever remains after removing the marker must parse as an integer; otherwise
                // the method returns with the previous filter and page unchanged.
                month = Integer.valueOf(trait);
            }
            catch (NumberFormatException e){

                return;
            }

            filteredIndexes.clear();

            // Months outside 1..12 leave the result empty.
            if (month >= 1 && month <= 12){
                for (int i = 0; i < totalCount; ++i) {
                    int floMin = allSpecies[i].flowerSeasonMin;
                    int floMax = allSpecies[i].flowerSeasonMax;

                    boolean matched = false;

                    matched = matched || (month >= floMin && month <= floMax);
                    // season spanning the turn of the year
                    matched = matched || (floMax < floMin && (month <= floMax || month >= floMin));

                    if (matched)
                        filteredIndexes.add(i);
                }
            }
        }
        else if (trait.indexOf("喜湿", 0) > -1) {
            filteredIndexes.clear();
            for (int i = 0; i < totalCount; ++i) {
                if (allSpecies[i].plantHabit == 1)
                    filteredIndexes.add(i);
            }
        }
        else if (trait.indexOf("耐旱", 0) > -1) {
            filteredIndexes.clear();
            for (int i = 0; i < totalCount; ++i) {
                if (allSpecies[i].plantHabit == 2)
                    filteredIndexes.add(i);
            }
        }
        else {
            filteredIndexes.clear();
        }

        reloadPage();
    }

    /**
     * Narrows the existing filtered result instead of searching all species, keeping indexes whose
     * search key contains content.
     */
    public void removeFromFilter(String content) {
        if (filteredIndexes == null) {
            filteredIndexes = new ArrayList<>(50);
        }

        //-----------
        // search in filtered
        //-----------
        filteredCount = filteredIndexes.size();
        // Walking backward lets remove(i) drop an entry without shifting those still to visit; i
        // is an int, so remove works by position, not by value.
        for (int i = filteredCount - 1; i >= 0; --i) {

            int searchIndex = filteredIndexes.get(i);
            if (searchKeys[searchIndex].indexOf(content, 0) < 0)
                filteredIndexes.remove(i);
        }

        reloadPage();
    }

    /**
     * Only page[0] is cleared; the rest of the buffer keeps old references, but visibleCount 0
     * makes getSpecies and findIndexByPlantId ignore them.
     */
    public void clearPage() {
        filtered = false;
        visibleCount = 0;
        filteredCount = 0;
        pageOffset = 0;
        loadedCount = 0;

        page[0] = null;
    }

    public PlantSpecies getSpecies(int _index) {
        if (_index < 0 || _index >= visibleCount)
            return null;

        return page[_index];
    }

    private int totalCount;

    public void setPlants(List<PlantSpecies> _species) {

        // If the converter cannot be built, the method returns before replacing any earlier data.
        if(pinyinConverter == null) {
            try {
                pinyinConverter = new Pinyin();
            } catch (PinyinException e) {
                e.printStackTrace();
                return;
            }
        }

        // A null list is treated as empty.
        totalCount = _species == null ? 0 : _species.size();
        allSpecies = new PlantSpecies[totalCount];

        searchKeys = new String[totalCount];
        pageOffset = 0;
        // Sets loadedCount but not visibleCount or page, and leaves filtered as it was;
        // loadFirstPage fills the first window.
        loadedCount = totalCount > 100 ? 100 : totalCount;

        int assignIndex = 0;
        for (int i = 0; i < totalCount; ++i) {
            PlantSpecies _sp = _species.get(i);
            // A plantId of 0 gets a fixed placeholder name, which also becomes its search key.
            if (_sp.plantId == 0) {
                _sp.plantName = "未知植物";
            }
            _sp.imgURL = "http://" + AppConstants.host + ":" + AppConstants.httpPort + "/storage/" + _sp.plantImg;
            allSpecies[assignIndex] = _sp;

            // Name and pinyin are joined so that one indexOf can match either Chinese characters
            // or letters.
            searchKeys[assignIndex] = _sp.plantName + toPinyin(_sp.plantName);
            ++assignIndex;
        }
    }



    /**
     * Rebuilds filteredIndexes across every species, unlike removeFromFilter.
     */
    public void filter(String content) {
        if (filteredIndexes == null)
            filteredIndexes = new ArrayList<>(50);
        else
            filteredIndexes.clear();
        //-----------
        // search by letter and first letter
        //-----------
        char[] letterContent = toLetterChars(content);
        // Non-letter queries and queries longer than three letters match only as a substring.
        if (letterContent == null) { // contain non letter
            int searchIndex = 0;
            for (String searchKey : searchKeys) {
                if (searchKey.indexOf(content, 0) > -1) {
                    filteredIndexes.add(searchIndex);
                }
                ++searchIndex;
            }
        } else {
            boolean matched;
            int searchIndex = 0;
            for (String searchKey : searchKeys) {
                if(searchKey.indexOf(content, 0) > -1) {
                    filteredIndexes.add(searchIndex);
                }
                else{
                    matched = true;
                    // Short letter queries also match when each letter appears anywhere in the
                    // key, in any order: "zw" matches a key holding both z and w.
                    for (char searchChar : letterContent) {
                        if (searchKey.indexOf(searchChar, 0) < 0) {
                            matched = false;
                            break;
                        }
                    }

                    if (matched)
                        filteredIndexes.add(searchIndex);
                }
                ++searchIndex;
            }
        }

        reloadPage();
    }

    /**
     * @param src 转换字符串
     * @return String
     */
    public String toPinyin(String src) {

        // Null or empty input returns an empty string without calling the converter.
        if(TextUtils.isEmpty(src)){
            return "";
        }

        // Because the output is lowercased, only lowercase query letters can match the pinyin part
        // of a search key.
        return pinyinConverter.translateNoMark(src).toLowerCase();
    }

}
