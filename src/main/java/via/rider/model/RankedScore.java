/*
 * Pairs a rank with a score; ordering and equality look only at the score, so rank never affects
 * comparison.
 */
package via.rider.model;

import androidx.annotation.NonNull;

public class RankedScore implements Comparable {
    private int rank;
    private int score;


    public RankedScore(int rank, int score) {
        this.setRank(rank);
        this.setScore(score);
    }


    public int getRank() {
        return rank;
    }

    public int getScore() {
        return score;
    }


    @Override
    public int compareTo(@NonNull Object o) {
        // The same object gives 0, a non-RankedScore gives -1, and otherwise scores compare in
        // ascending order. Example: score 70 against score 50 gives a positive result.
        return this == o ? 0
                : !(o instanceof RankedScore) ? -1
                : Integer.compare(getScore(), ((RankedScore)o).getScore());
    }


    public void setScore(int score) {
        this.score = score;
    }


    @Override
    public boolean equals(Object o) {
        // Example: two objects with score 50 and ranks 1 and 9 are equal.
        return this == o || o instanceof RankedScore && getScore() == ((RankedScore)o).getScore();
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
