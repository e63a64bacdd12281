package com.alvozo.psw.denominator;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Class that encapsulates a part of the final dispenser selection
 * set of a <code>Result</code>. It basically defines a (recyclable)
 * data structure to store the notes for
 * denomination algorithmic purposes.
 */
public class NotesSelection
{
    private IDispensableUnit unit;
    /**
     * Notes are always taken from index 0 upward, so the selection is the first count notes of the
     * unit.
     */
    private int count;
    /**
     * Sum of the first count note values; takeNote and setNotesToRemove keep it in step with
     * count.
     */
    private int amount;
    
    /**
     * creates a <code>NotesSelection</code>.
     * @param unit the unit that contains the notes the selection shall select from
     */
    public NotesSelection(IDispensableUnit unit)
    {
        this.unit = unit;
        this.count = 0;
        this.amount = 0;
    }

    
    /**
     * creates a <code>NotesSelection</code> as a copy from another instance.
     * This is especially for making a clone of the candidate and result
     * @param other the other selection
     */
    public NotesSelection(NotesSelection other)
    {
        // Shares the unit but copies count and amount, so later takes on one do not affect the
        // other.
        this.unit = other.unit;
        this.count = other.count;
        this.amount = other.amount;
    }

    /**
     * gets the unit that this selection selects from
     * @return this selection selects from
     */
    public IDispensableUnit getUnit()
    {
        return (unit);
    }

    /**
     * gets the amount of this selection
     * @return the amount of this selection
     */
    public int getAmount()
    {
        return (amount);
    }

    /**
     * returns whether all resource notes have been taken
     * @return all resource notes have been taken
     */
    public boolean isAllNotesTaken()
    {
        return count == unit.getCount();
    }
    
    /**
     * takes the next untaken note from the dispenser
     * @return the value of the note that was taken
     */
    public int takeNote()
    {
        // Throws rather than read past the counted notes.
        if (isAllNotesTaken())
            throw new IllegalStateException("no more recyclable notes");

        count++;
        // After the increment, index count-1 is the first note that was untaken.
        int retval = unit.getNoteValueAt(count-1);
        amount += retval;
        return retval;
    }
    
    /**
     * gets the value of the next untaken note within the noteblock
     * @return the value of the next untaken note within the noteblock
     */
    public int getNextUntakenNote()
    {
        // There is no bounds check. Callers must test isAllNotesTaken() first, as Candidate does,
        // or this asks for index getCount().
        return (unit.getNoteValueAt(count));
    }

    /**
     * gets the number of notes taken from the dispenser
     * up to now.
     * @return the number of notes  taken from the dispenser
     * up to now
     */
    public int getCount()
    {
        return this.count;
    }
    
    /**
     * sets the number of notes to be removed and recalculates
     * the amount of this selection.
     * @param notesToRemove the number of notes taken from the dispenser
     */
    public void setNotesToRemove(int notesToRemove)
    {
        // There is no range check. Amount is recomputed from scratch in O(count), which
        // Candidate's backtracking relies on.
        this.count = notesToRemove;
        this.amount = 0;
        for (int i = 0; i < this.count; i++)
            this.amount += unit.getNoteValueAt(i);
    }
    
    /**
     * returns a string representation of this selection. The result will
     * e.g. start with {20,20} if two 20er recyclables have been taken,
     * followed by the count and the amount.
     * @return a string representation of this selection.
     */
    public String toString()
    {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        pw.print("{");
        if (count > 0)
        {
            for (int i = 0; i < count; i++)
            {
                if (i > 0)
                    pw.print(',');
                pw.print(unit.getNoteValueAt(i));
            }
        }
        // For example, two 20 notes print as {20,20} (count=2,amount=40), using the amount field.
        pw.print("} (count="+count+",amount="+amount+")");
        pw.close();
        return (sw.toString());
    }    
}
