/*
 * Holds a fixed snapshot of one candidate's note selections with their scores, so the search can
 * keep its best result while the candidate goes on changing.
 */
package com.alvozo.psw.denominator;

import java.util.ArrayList;
import java.util.List;

/**
 * represents one selection possibility of the dispenserset
 */
public class Result
{
    List<NotesSelection> sels = new ArrayList<NotesSelection>();
    int amount;
    int restAmount;
    int notesCount;
    int minBillsScore;
    int equalEmptyScore;
    double lowFillStatusScore;
    
    public Result(NotesSelection[] sels, int restAmount, int minBillsScore, int equalEmptyScore, double lowFillStatusScore)
    {
        // Each selection is copied, so later takeNote or restore calls on the candidate leave this
        // snapshot unchanged.
        for (int i = 0; i < sels.length; i++)
            this.sels.add(new NotesSelection(sels[i]));
        this.restAmount = restAmount;
        this.minBillsScore = minBillsScore;
        this.equalEmptyScore = equalEmptyScore;
        this.lowFillStatusScore = lowFillStatusScore;
        this.notesCount = 0;
        // Rest plus taken notes gives back the requested amount: asking 80 and taking 50 and 20
        // leaves rest 10, so amount is 10 + 50 + 20 = 80.
        this.amount = restAmount;
        for (NotesSelection sel : this.sels)
        {
            this.notesCount += sel.getCount();
            this.amount += sel.getAmount();
        }
    }

    public List<NotesSelection> getSelection()
    {
      return this.sels;
    }
  
    public int getAmount()
    {
        return this.amount;
    }

    public int getRestAmount()
    {
        return this.restAmount;
    }

    public int getNotesCount()
    {
        return this.notesCount;
    }

    public int getEqualEmptyScore()
    {
        return this.equalEmptyScore;
    }

    public int getMinBillsScore()
    {
        return this.minBillsScore;
    }
    
    public double getLowFillStatusScore()
    {
      return this.lowFillStatusScore;
    }
}
