/*
 * Implements the reflection WildcardType from the bound arrays it is given, and precomputes a text
 * form that drives toString, equals and hashCode.
 */
package com.soltevo.common.util;

import java.lang.reflect.Type;
import java.lang.reflect.WildcardType;

/**
 * {@link Type} representation of the {@link WildcardType}.
 */
public class WildcardTypeImpl implements WildcardType
{
   private final Type[] lowerBounds;
   private final Type[] upperBounds;
   private final String string;

   /**
    * Generate a wildcard type that extends {@link Object}
    */
   WildcardTypeImpl()
   {
      this.lowerBounds = new Type[0];
      this.upperBounds = new Type[] { Object.class };
      this.string = "?";
   }

   WildcardTypeImpl(final Type[] lower, final Type[] upper)
   {
      this.lowerBounds = lower;
      this.upperBounds = upper;

      // Lower bounds take precedence, so when any exist the upper bounds are not printed. Example:
      // lower {Integer} gives ? super java.lang.Integer. Upper {Number, Comparable} gives ?
      // extends java.lang.Number & java.lang.Comparable. Upper {Object} alone gives ?, because
      // Object bounds are dropped.
      StringBuilder b = new StringBuilder("?");
      if (lower.length > 0)
      {
         String prefix = " super ";
         for (Type t : lower)
         {
            b.append(prefix);
            if (t instanceof Class)
               b.append(((Class)t).getName());
            else
               b.append(t);

            prefix = " & ";
         }
      }
      else
      {
         String prefix = " extends ";
         for (Type t : upper)
         {
            if (!Object.class.equals(t))
            {
               b.append(prefix);
               if (t instanceof Class)
                  b.append(((Class)t).getName());
               else
                  b.append(t);

               prefix = " & ";
            }
         }
      }

      this.string = b.toString();
   }

   /**
    * Gets the lower bounds of this wildcard type i.e. super foo.
    */
   public Type[] getLowerBounds()
   {
      return lowerBounds;
   }

   /**
    * Gets the upper bounds of this wildcard type i.e. extends foo.
    */
   public Type[] getUpperBounds()
   {
      return upperBounds;
   }

   @Override
   public String toString()
   {
      return string;
   }

   @Override
   public boolean equals(Object o)
   {
      // Compares text forms, so any WildcardType whose toString matches counts as equal. hashCode
      // hashes the same string, which keeps the two consistent.
      if (!(o instanceof WildcardType))
         return false;

      return string.equals(o.toString());
   }

   @Override
   public int hashCode()
   {
      return string.hashCode();
   }
}
