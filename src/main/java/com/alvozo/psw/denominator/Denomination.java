package com.alvozo.psw.denominator;

import java.util.HashMap;
import java.util.Map;

/**
 * helper class that represents a denomination.
 * With this helper class counting and managing of specific values
 * and counts is made easy.
 */
public class Denomination
{
    private Map<Integer,Integer> notesMap;

    public Denomination()
    {
        this.notesMap = new HashMap<Integer,Integer>();
    }

    public Denomination(Denomination denom)
    {
        this.notesMap = new HashMap<Integer,Integer>(denom.notesMap);
    }

    
    /**
     * puts the specified amount of notes with the specified
     * value to the denomination. If there were already notes
     * with that value in the map, they are replaced by the
     * new count
     * @param value a note value
     * @param count the count of that note value
     * @return current instance of the denomination
     */
    public Denomination put(int value, int count)
    {
        // Replaces rather than adds. A zero or negative count is stored as given.
        this.notesMap.put(value, count);
        return (this);
    }


    /**
     * adds the specified note to the denomination
     * @param value the note value
     */
    public void addNote(int value)
    {
        Integer count = this.notesMap.get(value);
        // An absent value counts as zero.
        this.notesMap.put(value, count == null ? 1 : (count.intValue()+1));
    }

    
    /**
     * removes the specified note from the denomination
     * @param value the note value
     */
    public void removeNote(int value)
    {
        Integer count = this.notesMap.get(value);
        if (count != null)
        {
            // The entry is dropped at one, so removeNote never leaves a zero count. An absent
            // value is ignored.
            if (count.intValue() == 1)
                this.notesMap.remove(value);
            else
                this.notesMap.put(value, count.intValue()-1);
        }
    }

    /**
     * returns the number of notes of this denomination that are not
     * covered by the provided denomination, summed up over all note values
     * @param other a denomination to check
     * @return the number of notes missing in the provided denomination
     */
    public int denominationScoreOf(Denomination other)
    {
        int retval = 0;
        // This is one-sided. For example, this {2*20,1*50} against other {1*20,3*50} scores 1;
        // surplus notes in other are ignored.
        for (Map.Entry<Integer,Integer>e : this.notesMap.entrySet())
        {
            Integer otherEntry = other.notesMap.get(e.getKey());
            int otherCount = otherEntry == null ? 0 : otherEntry.intValue();
            int count = e.getValue().intValue();

            if (otherCount < count)
                retval += (count-otherCount);
        }
        return (retval);
    }

    public String toString()
    {
        StringBuffer retval = new StringBuffer("{");
        boolean first = true;
        // Entries follow HashMap order, not note value order. Each one is printed as count*value.
        for (Map.Entry<Integer,Integer>e : this.notesMap.entrySet())
        {
            if (!first) retval.append(',');
            retval.append(e.getValue()+"*"+e.getKey());
            first = false;
        }
        retval.append('}');
        return (retval.toString());
    }
}
